/*
 * Blends a layer over the frame built so far into a fresh frame buffer from the cache. It binds
 * the frame to texture unit 0 and the layer to unit 1, draws one quad with the given matrix, then
 * restores GL bindings and unlocks both input buffers. The returned buffer is the one taken from
 * the cache.
 */
package com.galviza.lannetro.mv.blend;

import android.opengl.GLES20;

import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;
import com.galviza.lannetro.tool.opengl.Drawable2d;
import com.galviza.lannetro.tool.opengl.GlUtil;

/**
 * Normal blending: the layer (premultiplied alpha) over the frame.
 */
public class GLImageBlendNormal extends GLImageBlendBase {
    private static final String VERTEX_SHADER = ""
            + "uniform mat4 uMVPMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n"
            + "    textureCoordinate = inputTextureCoordinate;\n"
            + "}\n";
    /**
     * Source-over with premultiplied alpha: the result is layer + frame × (1 − layer alpha). A
     * half-opaque red layer (0.5, 0, 0, 0.5) over opaque blue (0, 0, 1, 1) gives (0.5, 0, 0.5,
     * 1.0).
     */
    private static final String FRAGMENT_SHADER_2D = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main() {\n"
            + "    lowp vec4 supColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 subColor = texture2D(inputImageTexture2, textureCoordinate);\n"
            + "    gl_FragColor = subColor + supColor * (1.0 - subColor.a);\n"
            + "}\n";

    private int mInputTextureHandle;
    private int mInputTextureHandle2;
    private int maPositionLoc;
    private int maTextureCoordLoc;
    private int muMVPMatrixLoc;

    public GLImageBlendNormal() {
        super(VERTEX_SHADER, FRAGMENT_SHADER_2D);
    }

    @Override
    protected Drawable2d getDrawable2d() {
        return new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE);
    }

    @Override
    protected void getLocations() {
        // These names must match the shader strings above. GL returns -1 for a name that is absent
        // or compiled out.
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "inputTextureCoordinate");
        muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        mInputTextureHandle = GLES20.glGetUniformLocation(mProgramHandle, "inputImageTexture");
        mInputTextureHandle2 = GLES20.glGetUniformLocation(mProgramHandle, "inputImageTexture2");
    }

    @Override
    public FrameBuffer drawFrameOffScreen(FramebufferCache framebufferCache, FrameBuffer sourceFramebuffer, FrameBuffer destinationFramebuffer, int imageWidth, int imageHeight, float[] mvpMatrix) {
        // The output is sized to the image, not to either input.
        mOutputFrameBuffer = framebufferCache.requestFramebufferWithProperties(imageWidth, imageHeight, false);
        mOutputFrameBuffer.activateFramebufferForRendering();
        // Clearing to transparent leaves alpha 0 wherever the quad does not cover.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgramHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The source frame goes to unit 0, read as supColor, the lower layer. The destination goes
        // to unit 1, read as subColor, which is drawn on top.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceFramebuffer.getTextureId());
        GLES20.glUniform1i(mInputTextureHandle, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, destinationFramebuffer.getTextureId());
        GLES20.glUniform1i(mInputTextureHandle2, 1);
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        // Two floats per vertex gives a stride of 2 × 4 = 8 bytes. The texture coordinates below
        // use the same layout.
        GLES20.glVertexAttribPointer(maPositionLoc, 2, GLES20.GL_FLOAT, false, 8, mDrawable2d.getVertexArray());
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, mDrawable2d.getTexCoordArray());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mDrawable2d.getVertexCount());
        GlUtil.checkGlError("blend normal");
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        // Unbinding sends later GL drawing to the default target instead of into this output.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(0);
        // The inputs are unlocked only after the draw call that reads their textures has been
        // issued.
        sourceFramebuffer.unlock();
        destinationFramebuffer.unlock();
        return mOutputFrameBuffer;
    }
}
