package com.galviza.lannetro.tool.opengl.gles;

/**
 * An off-screen (pbuffer) EGL surface of a given size.
 */
public class OffscreenSurface extends EglSurfaceBase {

    public OffscreenSurface(EglCore eglCore, int width, int height) {
        super(eglCore);
        mEGLSurface = eglCore.createOffscreenSurface(width, height);
    }
}
