/*
 * Renders a texture through the inherited draw into an output texture attached to this object's
 * own framebuffer, and returns that output's id for the caller to read. The output pair is made on
 * the first call and reused while the size stays the same. A new width or height deletes and
 * re-creates it, and release frees it after the inherited resources.
 */
package com.galviza.lannetro.tool.opengl;

import android.opengl.GLES20;

import com.galviza.lannetro.mv.opengl.GLImageTexture2d;

/**
 * Draws a 2D texture through a matrix into a texture of its own (read back by the caller).
 */
public class ProgramTexture2d extends GLImageTexture2d {
    private int mOutputTexture = -1;
    private int mFramebuffer = -1;
    private int mOutputWidth;
    private int mOutputHeight;

    public int drawFrameOffScreen(int textureId, int width, int height, float[] matrix) {
        if (mOutputTexture != -1 && (width != mOutputWidth || height != mOutputHeight)) {
            releaseOutput();
        }
        if (mOutputTexture == -1) {
            mOutputTexture = GlUtil.createTextureObject(GLES20.GL_TEXTURE_2D);
            mFramebuffer = GlUtil.generateFramebufferForTexture(mOutputTexture, width, height);
            mOutputWidth = width;
            mOutputHeight = height;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
        GLES20.glViewport(0, 0, width, height);
        draw(textureId, matrix);
        // Back to the default framebuffer so later drawing doesn't land in the output.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mOutputTexture;
    }

    @Override
    public void release() {
        super.release();
        releaseOutput();
    }

    private void releaseOutput() {
        GlUtil.deleteFBO(new int[]{mFramebuffer});
        GlUtil.deleteTextureId(new int[]{mOutputTexture});
        mFramebuffer = -1;
        mOutputTexture = -1;
    }
}
