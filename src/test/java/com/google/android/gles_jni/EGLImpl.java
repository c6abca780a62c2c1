/*
 * Answers every EGL10 call the way a driver with no display would. Boolean calls return false;
 * handle calls return EGL_NO_DISPLAY, EGL_NO_CONTEXT or EGL_NO_SURFACE; eglQueryString returns
 * null; and eglGetError reports EGL_NOT_INITIALIZED. The methods keep no state, so the order of
 * calls changes nothing and each call gives the same answer every time.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the device's EGL 1.0 driver (the platform's JNI EGLImpl, whose native library the
 * JVM lacks, and which Robolectric loads outside its sandbox). It comes first on the test class
 * path so EGL10 can load; no display exists, so every call fails as EGL does without one.
 */
public class EGLImpl implements EGL10 {

    /**
     * Reports failure without writing to configs or numConfig, so those arrays keep whatever the
     * caller put in them.
     */
    @Override
    public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
        return false;
    }

    @Override
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
        return false;
    }

    /**
     * Never returns an EGLContextImpl, so code asking for a context gets EGL_NO_CONTEXT and no GL.
     */
    @Override
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
        return EGL10.EGL_NO_CONTEXT;
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
        return EGL10.EGL_NO_SURFACE;
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
        return EGL10.EGL_NO_SURFACE;
    }

    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
        return EGL10.EGL_NO_SURFACE;
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return false;
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return false;
    }

    /**
     * Returns false and leaves value untouched.
     */
    @Override
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        return false;
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
        return false;
    }

    @Override
    public EGLContext eglGetCurrentContext() {
        return EGL10.EGL_NO_CONTEXT;
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay() {
        return EGL10.EGL_NO_DISPLAY;
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return EGL10.EGL_NO_SURFACE;
    }

    /**
     * Returning EGL_NO_DISPLAY here is the first failure an EGL setup meets; eglInitialize also
     * returns false afterwards.
     */
    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return EGL10.EGL_NO_DISPLAY;
    }

    /**
     * Reports EGL_NOT_INITIALIZED after any call, matching the failures above; no error state is
     * kept, so there is nothing to reset.
     */
    @Override
    public int eglGetError() {
        return EGL10.EGL_NOT_INITIALIZED;
    }

    @Override
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        return false;
    }

    /**
     * Fails for any arguments, so no context or surface ever becomes current, in line with
     * eglGetCurrentContext and eglGetCurrentSurface.
     */
    @Override
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return false;
    }

    @Override
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return false;
    }

    @Override
    public String eglQueryString(EGLDisplay display, int name) {
        // Returns null rather than a string, so callers that read vendor or extension strings must
        // handle null.
        return null;
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return false;
    }

    @Override
    public boolean eglReleaseThread() {
        return false;
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return false;
    }

    @Override
    public boolean eglTerminate(EGLDisplay display) {
        return false;
    }

    @Override
    public boolean eglWaitGL() {
        return false;
    }

    @Override
    public boolean eglWaitNative(int engine, Object bindTarget) {
        return false;
    }
}
