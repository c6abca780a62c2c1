/*
 * Base for GL blend programs. The constructor compiles the shader pair, then calls two subclass
 * hooks for the quad and the shader locations. Subclasses implement drawFrameOffScreen, which
 * draws source and destination frame buffers into a third.
 */
package com.galviza.lannetro.mv.blend;

import android.opengl.GLES20;

import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;
import com.galviza.lannetro.tool.opengl.Drawable2d;
import com.galviza.lannetro.tool.opengl.GlUtil;

/**
 * A blend mode: draws a picture layer (destination) onto the frame built so far (source) into a
 * new frame buffer.
 */
public abstract class GLImageBlendBase {
    protected int mProgramHandle;
    protected Drawable2d mDrawable2d;
    protected FrameBuffer mOutputFrameBuffer;

    protected GLImageBlendBase(String vertexShader, String fragmentShader) {
        mProgramHandle = GlUtil.createProgram(vertexShader, fragmentShader);
        // These hooks run inside the superclass constructor, before subclass field initialisers. A
        // subclass field given an initialiser would overwrite the value a hook stored.
        mDrawable2d = getDrawable2d();
        getLocations();
    }

    protected abstract Drawable2d getDrawable2d();

    protected abstract void getLocations();

    public abstract FrameBuffer drawFrameOffScreen(FramebufferCache framebufferCache, FrameBuffer sourceFramebuffer,
                                                   FrameBuffer destinationFramebuffer, int imageWidth, int imageHeight, float[] mvpMatrix);

    public void release() {
        // The handle becomes -1, so no drawing should follow release.
        GLES20.glDeleteProgram(mProgramHandle);
        mProgramHandle = -1;
    }
}
