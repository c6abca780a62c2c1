/*
 * Wraps one EGL surface and forwards current, swap, timestamp and destroy calls for it to the
 * owning EglCore; subclasses assign mEGLSurface in their constructors.
 */
package com.galviza.lannetro.tool.opengl.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An EGL surface of an EglCore.
 */
public class EglSurfaceBase {
    protected final EglCore mEglCore;
    protected EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;

    protected EglSurfaceBase(EglCore eglCore) {
        mEglCore = eglCore;
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEGLSurface);
    }

    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEGLSurface);
    }

    public void setPresentationTime(long nsecs) {
        mEglCore.setPresentationTime(mEGLSurface, nsecs);
    }

    public void release() {
        mEglCore.releaseSurface(mEGLSurface);
        // Later calls on this object then pass EGL_NO_SURFACE.
        mEGLSurface = EGL14.EGL_NO_SURFACE;
    }
}
