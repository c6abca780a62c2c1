/*
 * Sets up EGL on the encoder's input Surface: it picks an 8-bit RGBA, GLES 2, recordable config,
 * creates a context and window surface and makes them current on the calling thread. Drawing then
 * happens in that context, and onFrame stamps each frame with its time and swaps it into the
 * encoder. release undoes these steps and also releases the Surface it was given.
 */
package com.galviza.mctranscoder.transcode.internal;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * The GL context of an export, drawing into the encoder's input surface. It is made current when
 * built, so the decoder output built after it draws here; onFrame sends the drawn frame to the
 * encoder with its time.
 */
public class VideoEncoderInput {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    private EGLDisplay mDisplay;
    private EGLContext mContext;
    private EGLSurface mEglSurface;
    private Surface mSurface;

    public VideoEncoderInput(Surface surface) {
        mSurface = surface;
        mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version at index 0 and the minor at index 1 of the same
        // array.
        if (!EGL14.eglInitialize(mDisplay, version, 0, version, 1)) {
            throw new IllegalStateException("eglInitialize failed");
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for one config; a false return or zero matches stops construction here.
        if (!EGL14.eglChooseConfig(mDisplay, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new IllegalStateException("No EGL config for the encoder surface");
        }
        mContext = EGL14.eglCreateContext(mDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        mEglSurface = EGL14.eglCreateWindowSurface(mDisplay, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        if (!EGL14.eglMakeCurrent(mDisplay, mEglSurface, mEglSurface, mContext)) {
            throw new IllegalStateException("eglMakeCurrent failed");
        }
    }

    public void onFrame(long presentationTimeUs) {
        // EGL takes nanoseconds, so 33,333 us becomes 33,333,000 ns; the time must be set before
        // the swap, which submits the frame.
        EGLExt.eglPresentationTimeANDROID(mDisplay, mEglSurface, presentationTimeUs * 1000);
        EGL14.eglSwapBuffers(mDisplay, mEglSurface);
    }

    public void release() {
        if (mDisplay != null) {
            // The context is made non-current first so the surface and context can be destroyed.
            EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mDisplay, mEglSurface);
            EGL14.eglDestroyContext(mDisplay, mContext);
            EGL14.eglTerminate(mDisplay);
            mDisplay = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }
}
