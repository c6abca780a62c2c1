/*
 * Renders a soft-light blend of two framebuffer textures into a new framebuffer taken from a
 * FramebufferCache. The constructor passes both shader sources to GLImageBlendBase, and
 * getLocations looks up every attribute and uniform of the linked program. drawFrameOffScreen
 * binds the source texture to unit 0 as the base and the destination texture to unit 1 as the
 * overlay, draws one full rectangle, then unbinds its GL state. The output is returned with one
 * lock held for the caller, and one lock on each input is given up.
 */
package com.galviza.lannetro.mv.blend;

import android.opengl.GLES20;

import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;
import com.galviza.lannetro.tool.opengl.Drawable2d;
import com.galviza.lannetro.tool.opengl.GlUtil;

public class GLImageBlendSoftLight extends GLImageBlendBase {

    /**
     * Transforms the position by uMVPMatrix and forwards two separate texture coordinate sets, so
     * the base and overlay images can be sampled with their own coordinates.
     */
    private static final String VERTEX_SHADER = "" +
            "uniform mat4 uMVPMatrix;                                                           \n" +
            "                                                                                   \n" +
            "attribute vec4 aPosition;                                                          \n" +
            "attribute vec2 inputTextureCoordinate;                                             \n"+
            "attribute vec2 inputTextureCoordinate2;                                            \n" +
            "                                                                                   \n" +
            "varying vec2 textureCoordinate;                                                    \n" +
            "varying vec2 textureCoordinate2;                                                   \n" +
            "                                                                                   \n" +
            "void main()                                                                        \n" +
            "{                                                                                  \n" +
            "    gl_Position = uMVPMatrix * aPosition;                                          \n" +
            "    textureCoordinate = inputTextureCoordinate;                                    \n" +
            "    textureCoordinate2 = inputTextureCoordinate2;                                  \n" +
            "}                                                                                  \n";

    /**
     * inputImageTexture is the base (supColor) and inputImageTexture2 is the overlay (subColor).
     * Dividing the overlay by its alpha undoes premultiplication; the soft-light result is then
     * mixed over the base by that alpha, and the base alpha is kept. A zero overlay alpha passes
     * the base through, so there is no divide by zero. step(0.5, overlay) picks color1 below 0.5
     * and color2 at 0.5 or above. With base 0.25: overlay 0.25 gives 0.125 + 0.0625*0.5 = 0.15625,
     * and overlay 0.75 gives 0.125 + 0.5*0.5 = 0.375.
     */
    private static final String FRAGMENT_SHADER_2D = "" +
            "precision mediump float;                                                           \n" +
            "                                                                                   \n" +
            "varying highp vec2 textureCoordinate;                                              \n" +
            "varying highp vec2 textureCoordinate2;                                             \n" +
            "                                                                                   \n" +
            "uniform sampler2D inputImageTexture;                                               \n" +
            "uniform sampler2D inputImageTexture2;                                              \n" +
            "                                                                                   \n" +
            "vec3 colorBlend(vec3 overlay, vec3 base)                                           \n" +
            "{                                                                                  \n" +
            "    vec3 color1 = 2.0 * base * overlay + base * base * (1.0 - 2.0 * overlay);      \n" +
            "    vec3 color2 = 2.0 * base * (1.0 - overlay) + (2.0 * overlay - 1.0) * sqrt(base);\n" +
            "    return mix(color1, color2, step(0.5, overlay));                                \n" +
            "}                                                                                  \n" +
            "                                                                                   \n" +
            "void main()                                                                        \n" +
            "{                                                                                  \n" +
            "    lowp vec4 supColor = texture2D(inputImageTexture, textureCoordinate);          \n" +
            "    lowp vec4 subColor = texture2D(inputImageTexture2, textureCoordinate2);        \n" +
            "                                                                                   \n" +
            "    if (subColor.a > 0.0)                                                          \n" +
            "    {                                                                              \n" +
            "        lowp vec3 result = colorBlend(subColor.rgb / subColor.a, supColor.rgb);    \n" +
            "        gl_FragColor = vec4(mix(supColor.rgb, result, subColor.a), supColor.a);    \n" +
            "    }                                                                              \n" +
            "    else                                                                           \n" +
            "    {                                                                              \n" +
            "        gl_FragColor = supColor;                                                   \n" +
            "    }                                                                              \n" +
            "}                                                                                  \n";

    /**
     * Supplies the coordinates for inputTextureCoordinate2; positions, the first coordinate set
     * and the vertex count come from the inherited mDrawable2d.
     */
    private final Drawable2d mDrawable2 = new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE1);

    /**
     * These are sampler uniform locations, not texture names; each is pointed at its texture unit
     * with glUniform1i at draw time.
     */
    private int mInputTextureHandle;
    private int mInputTextureHandle2;
    /**
     * These locations are valid only for the program in mProgramHandle and must be filled by
     * getLocations before any draw.
     */
    private int maPositionLoc;
    private int maTextureCoordLoc;
    private int maTextureCoordLoc2;
    private int muMVPMatrixLoc;

    public GLImageBlendSoftLight() {
        super(VERTEX_SHADER, FRAGMENT_SHADER_2D);
    }

    /**
     * Returns a new full rectangle of the same prefab as mDrawable2, so both coordinate sets
     * describe the same quad.
     */
    @Override
    protected Drawable2d getDrawable2d() {
        return new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE1);
    }

    @Override
    protected void getLocations() {
        // Each name is checked with checkLocation against the names in the shader strings above,
        // so renaming a shader variable requires the same change here.
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        GlUtil.checkLocation(maPositionLoc, "aPosition");
        maTextureCoordLoc =
                GLES20.glGetAttribLocation(mProgramHandle, "inputTextureCoordinate");
        GlUtil.checkLocation(maTextureCoordLoc, "inputTextureCoordinate");
        maTextureCoordLoc2 =
                GLES20.glGetAttribLocation(mProgramHandle, "inputTextureCoordinate2");
        GlUtil.checkLocation(maTextureCoordLoc2, "inputTextureCoordinate2");
        muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        GlUtil.checkLocation(muMVPMatrixLoc, "uMVPMatrix");

        // The samplers are uniforms, so they use glGetUniformLocation even though the fields are
        // called handles.
        mInputTextureHandle = GLES20.glGetUniformLocation(mProgramHandle, "inputImageTexture");
        GlUtil.checkLocation(mInputTextureHandle, "inputImageTexture");
        mInputTextureHandle2 = GLES20.glGetUniformLocation(mProgramHandle, "inputImageTexture2");
        GlUtil.checkLocation(mInputTextureHandle2, "inputImageTexture2");
    }

    @Override
    public FrameBuffer drawFrameOffScreen(FramebufferCache framebufferCache, FrameBuffer sourceFramebuffer, FrameBuffer destinationFramebuffer, int imageWidth, int imageHeight, float[] mvpMatrix) {
        GlUtil.checkGlError("draw start");
        // Requests an output of the image size with a framebuffer attached (false means not
        // texture-only) and locks it. That lock goes to the caller with the returned buffer, and
        // the caller must unlock it to hand it back to the cache.
        mOutputFrameBuffer = framebufferCache.requestFramebufferWithProperties(imageWidth, imageHeight, false);
        mOutputFrameBuffer.lock();

        GlUtil.checkGlError("glBindFramebuffer");
        // Binding the output also sets the viewport to its size; this must come before the clear,
        // so the transparent-black clear lands on the new target.
        mOutputFrameBuffer.activateFramebufferForRendering();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgramHandle);
        GlUtil.checkGlError("glUseProgram");

        // Unit 0 carries the source as the blend base and unit 1 the destination as the overlay;
        // swapping them swaps their roles in colorBlend.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceFramebuffer.getTextureId());
        GLES20.glUniform1i(mInputTextureHandle, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, destinationFramebuffer.getTextureId());
        GLES20.glUniform1i(mInputTextureHandle2, 1);

        // The matrix is uploaded untransposed and must hold 16 floats starting at index 0.
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GlUtil.checkGlError("glUniformMatrix4fv");
        // Enable the "aPosition" vertex attribute.
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GlUtil.checkGlError("glEnableVertexAttribArray");
        // Connect vertexBuffer to "aPosition".
        GLES20.glVertexAttribPointer(maPositionLoc, 2, GLES20.GL_FLOAT, false,
                8, mDrawable2d.getVertexArray());
        GlUtil.checkGlError("glVertexAttribPointer");
        // Enable the "inputTextureCoordinate" vertex attribute.
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GlUtil.checkGlError("glEnableVertexAttribArray");
        // Connect texBuffer to "inputTextureCoordinate".
        GLES20.glVertexAttribPointer(
                maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 8,
                mDrawable2d.getTexCoordArray());
        GlUtil.checkGlError("glVertexAttribPointer");

        GLES20.glEnableVertexAttribArray(maTextureCoordLoc2);
        GlUtil.checkGlError("glEnableVertexAttribArray");
        // A stride of 8 bytes is two 4-byte floats per vertex, as for the other two attributes.
        // These coordinates come from mDrawable2, so the overlay is mapped separately from the
        // base.
        GLES20.glVertexAttribPointer(maTextureCoordLoc2, 2, GLES20.GL_FLOAT, false,
                8, mDrawable2.getTexCoordArray());
        GlUtil.checkGlError("glVertexAttribPointer2");

        // Draw the rect.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mDrawable2d.getVertexCount());
        GlUtil.checkGlError("glDrawArrays");

        // Done -- disable vertex array, texture, and program.
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc2);
        // glBindTexture acts on the active unit, which is still GL_TEXTURE1 at this point.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Returns rendering to the default framebuffer, so the next pass must bind its own target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(0);
        // Gives up one lock on each input, so the caller must hold a lock on both. A buffer whose
        // count reaches zero goes back to its live cache.
        sourceFramebuffer.unlock();
        destinationFramebuffer.unlock();

        return mOutputFrameBuffer;
    }
}
