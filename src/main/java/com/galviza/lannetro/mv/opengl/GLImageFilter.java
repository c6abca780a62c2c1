/*
 * GLImageFilter is the base for single-pass GL drawing. The constructor compiles the given shaders
 * and caches attribute and uniform locations by name. draw() binds the texture to unit 0, feeds
 * the full-screen quad from Drawable2d, and lets subclasses set their own uniforms through
 * onDrawArraysPre() just before the draw call. The two public entry points either render into a
 * frame buffer taken from the cache or render onto the default surface, and both unlock the input
 * afterwards. GLImageTexture2d and GLImageTextureOES differ only in texture target and fragment
 * shader.
 */
package com.galviza.lannetro.mv.opengl;

import android.opengl.GLES20;

import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;
import com.galviza.lannetro.tool.opengl.Drawable2d;
import com.galviza.lannetro.tool.opengl.GlUtil;

/**
 * Draws one texture through a program (position, texture coordinates, MVP matrix, sampler "inputImageTexture")
 * onto the screen or into a frame buffer of the cache.
 */
public class GLImageFilter {
    protected static final String VERTEX_SHADER = ""
            + "uniform mat4 uMVPMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n"
            + "    textureCoordinate = aTextureCoord.xy;\n"
            + "}\n";
    protected static final String FRAGMENT_SHADER_2D = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    /**
     * Either GL_TEXTURE_2D or the external OES target; the same target is used to bind and then
     * unbind the input in draw().
     */
    protected final int mTextureTarget;
    protected int mProgramHandle;
    /**
     * A quad from -1 to 1 with texture coordinates 0 to 1, covering the whole viewport under an
     * identity MVP; subclasses may replace its vertex or texture-coordinate arrays.
     */
    protected final Drawable2d mDrawable2d = new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE);
    private final int maPositionLoc;
    private final int maTextureCoordLoc;
    private final int muMVPMatrixLoc;
    private final int mInputTextureLoc;

    /**
     * A GL context must be current. A location is -1 when the linked program has no such name, and
     * GL then ignores calls that use it.
     */
    protected GLImageFilter(int textureTarget, String vertexShader, String fragmentShader) {
        mTextureTarget = textureTarget;
        mProgramHandle = GlUtil.createProgram(vertexShader, fragmentShader);
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        mInputTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "inputImageTexture");
    }

    public void updateTexCoordArray(float[] coords) {
        mDrawable2d.setTexCoordArray(coords);
    }

    /** Sets a program's own uniforms before drawing. */
    protected void onDrawArraysPre() {
    }

    /**
     * onDrawArraysPre() runs after glUseProgram, because glUniform calls only affect the program
     * currently in use.
     */
    protected void draw(int textureId, float[] mvpMatrix) {
        GLES20.glUseProgram(mProgramHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, textureId);
        // Points the sampler at unit 0, which glActiveTexture selected just above.
        GLES20.glUniform1i(mInputTextureLoc, 0);
        // A null MVP becomes the identity, so the quad spans clip space from -1 to 1 and fills the
        // viewport.
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix == null ? GlUtil.IDENTITY_MATRIX : mvpMatrix, 0);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        // A stride of 8 bytes is two 4-byte floats per vertex, matching the x,y pairs in
        // Drawable2d.
        GLES20.glVertexAttribPointer(maPositionLoc, 2, GLES20.GL_FLOAT, false, 8, mDrawable2d.getVertexArray());
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, mDrawable2d.getTexCoordArray());
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mDrawable2d.getVertexCount());
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        // Unbinding the texture and program keeps later GL calls from changing this filter's
        // state.
        GLES20.glBindTexture(mTextureTarget, 0);
        GLES20.glUseProgram(0);
        GlUtil.checkGlError("draw");
    }

    /** Draws the input into a new frame buffer of width×height; the input is unlocked. */
    public FrameBuffer drawFrameOffScreen(FramebufferCache cache, FrameBuffer input, int width, int height, float[] mvpMatrix) {
        FrameBuffer output = cache.requestFramebufferWithProperties(width, height, false);
        output.activateFramebufferForRendering();
        // Clears to transparent black so any part the quad does not cover stays at alpha 0.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        draw(input.getTextureId(), mvpMatrix);
        // Rebinds the default frame buffer so later drawing does not go into the output.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The input is unlocked only after its texture has been sampled; the returned output is
        // left for the caller to handle.
        input.unlock();
        return output;
    }

    /** Draws the input onto the current surface (width×height); the input is unlocked. */
    public void drawFrameOnScreen(FrameBuffer input, int width, int height, float[] mvpMatrix) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, width, height);
        // The on-screen clear is opaque black, unlike the transparent off-screen clear.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        draw(input.getTextureId(), mvpMatrix);
        input.unlock();
    }

    public void release() {
        GLES20.glDeleteProgram(mProgramHandle);
        // The handle is set to -1 after deletion, so the filter is not drawn with again.
        mProgramHandle = -1;
    }
}
