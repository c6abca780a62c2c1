/*
 * Compiles one shader program at construction, looks up its attribute and uniform locations, and
 * keeps the quad's vertex and texture coordinates in direct buffers. drawFrame binds the texture
 * on unit 0, loads both matrices, draws the quad as a four-vertex triangle strip, then unbinds
 * everything. Subclasses pass another fragment shader with its matching texture target.
 */
package com.galviza.renderer.gles;

import android.opengl.GLES20;

import com.galviza.renderer.gles.core.GlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture on a full-screen quad with a texture matrix and an MVP matrix. Needs a current
 * GL context when built, drawn and released.
 */
public class ProgramTexture2d {
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = uMVPMatrix * aPosition;\n"
                    + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";
    /**
     * Corners in strip order: bottom-left, bottom-right, top-left, top-right, spanning clip space
     * from -1 to 1.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture coordinates for the same corners, 0 to 1, before uTexMatrix transforms them.
     */
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final int mTextureTarget;
    private int mProgram;
    private final int maPosition;
    private final int maTextureCoord;
    private final int muMVPMatrix;
    private final int muTexMatrix;
    private final FloatBuffer mVertexBuffer = asBuffer(VERTICES);
    private final FloatBuffer mTexBuffer = asBuffer(TEX_COORDS);

    public ProgramTexture2d() {
        this(FRAGMENT_SHADER_2D, GLES20.GL_TEXTURE_2D);
    }

    protected ProgramTexture2d(String fragmentShader, int textureTarget) {
        mTextureTarget = textureTarget;
        mProgram = GlUtil.createProgram(VERTEX_SHADER, fragmentShader);
        maPosition = GLES20.glGetAttribLocation(mProgram, "aPosition");
        maTextureCoord = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        muMVPMatrix = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        muTexMatrix = GLES20.glGetUniformLocation(mProgram, "uTexMatrix");
    }

    private static FloatBuffer asBuffer(float[] values) {
        // GL reads attribute data from native memory, so the buffer is direct and in native byte
        // order, four bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinds to 0 so GL reads from the first value.
        buffer.put(values).position(0);
        return buffer;
    }

    public void drawFrame(int textureId, float[] texMatrix, float[] mvpMatrix) {
        GLES20.glUseProgram(mProgram);
        // The sampler uniform is never set, so it keeps its default of unit 0, which is why the
        // texture goes to GL_TEXTURE0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, textureId);
        GLES20.glUniformMatrix4fv(muMVPMatrix, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(muTexMatrix, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(maPosition);
        // Two floats per vertex with a stride of 8 bytes, that is two 4-byte floats.
        GLES20.glVertexAttribPointer(maPosition, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoord);
        GLES20.glVertexAttribPointer(maTextureCoord, 2, GLES20.GL_FLOAT, false, 8, mTexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Attributes, texture and program are unbound afterwards so later GL work in the same
        // context starts from a clear state.
        GLES20.glDisableVertexAttribArray(maPosition);
        GLES20.glDisableVertexAttribArray(maTextureCoord);
        GLES20.glBindTexture(mTextureTarget, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        GLES20.glDeleteProgram(mProgram);
        // drawFrame must not be called after release.
        mProgram = -1;
    }
}
