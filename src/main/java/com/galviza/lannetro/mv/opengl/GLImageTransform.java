package com.galviza.lannetro.mv.opengl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;

/**
 * Draws a picture layer where its Lottie transform puts it in the frame. Positions are in units of
 * the frame's width from its top-left corner (y down), so the frame spans [0,1]×[0,h/w] and the
 * picture starts as that whole rectangle (or the four corner-pin points) before its own size is
 * applied. The parent (null layer) transform and the layer's own one are kept apart and joined by
 * multiplyMM(); later updates apply to the joined matrix.
 */
public class GLImageTransform extends GLImageFilter {
    private static final String FRAGMENT_ALPHA = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float uAlpha;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate) * uAlpha;\n"
            + "}\n";

    private final float[] mNullMatrix = new float[16];
    private final float[] mSelfMatrix = new float[16];
    private final float[] mModelMatrix = new float[16];
    private final float[] mTemp = new float[16];
    private final int mAlphaLoc;
    private float mAlpha = 1f;
    private boolean mJoined;
    private boolean mCornerPin;
    private float[] mCorners;

    public GLImageTransform() {
        super(GLES20.GL_TEXTURE_2D, VERTEX_SHADER, FRAGMENT_ALPHA);
        mAlphaLoc = GLES20.glGetUniformLocation(mProgramHandle, "uAlpha");
        setIdentityM();
    }

    public void setIdentityM() {
        Matrix.setIdentityM(mNullMatrix, 0);
        Matrix.setIdentityM(mSelfMatrix, 0);
        Matrix.setIdentityM(mModelMatrix, 0);
        mJoined = false;
    }

    private float[] target() {
        return mJoined ? mModelMatrix : mSelfMatrix;
    }

    public void updateTranslate(float x, float y) {
        Matrix.translateM(target(), 0, x, y, 0f);
    }

    public void updateRotate(float angle, float x, float y, float z) {
        Matrix.rotateM(target(), 0, angle, x, y, z);
    }

    public void updateScale(float scaleX, float scaleY) {
        Matrix.scaleM(target(), 0, scaleX, scaleY, 1f);
    }

    public void updateNullLayerTranslate(float[] values) {
        Matrix.translateM(mNullMatrix, 0, values[0], values[1], 0f);
    }

    public void updateNullLayerRotate(float angle, float x, float y, float z) {
        Matrix.rotateM(mNullMatrix, 0, angle, x, y, z);
    }

    public void updateNullLayerScale(float[] values) {
        Matrix.scaleM(mNullMatrix, 0, values[0], values[1], 1f);
    }

    public void multiplyMM() {
        Matrix.multiplyMM(mModelMatrix, 0, mNullMatrix, 0, mSelfMatrix, 0);
        mJoined = true;
    }

    public void updateAlpha(float alpha) {
        mAlpha = alpha;
    }

    public void setCornerPin(boolean cornerPin) {
        mCornerPin = cornerPin;
    }

    /** The corner-pin points {leftTop, rightTop, leftBottom, rightBottom}, x and y each. */
    public void updateVertexArray(float[] corners) {
        mCorners = corners;
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform1f(mAlphaLoc, mAlpha);
    }

    @Override
    public FrameBuffer drawFrameOffScreen(FramebufferCache cache, FrameBuffer input, int width, int height, float[] mvpMatrix) {
        float ratio = width > 0 ? height / (float) width : 1f;
        // the picture's quad in frame units, as a triangle strip: bottom-left, bottom-right, top-left, top-right
        float[] quad = mCornerPin && mCorners != null
                ? new float[]{mCorners[4], mCorners[5], mCorners[6], mCorners[7], mCorners[0], mCorners[1], mCorners[2], mCorners[3]}
                : new float[]{0f, ratio, 1f, ratio, 0f, 0f, 1f, 0f};
        mDrawable2d.setVertexArray(quad);
        // frame units to clip space: x 0..1 -> -1..1, y 0..ratio -> 1..-1
        float[] projection = new float[16];
        Matrix.setIdentityM(projection, 0);
        Matrix.translateM(projection, 0, -1f, 1f, 0f);
        Matrix.scaleM(projection, 0, 2f, -2f / ratio, 1f);
        Matrix.multiplyMM(mTemp, 0, projection, 0, mJoined ? mModelMatrix : mSelfMatrix, 0);
        float[] mvp = new float[16];
        if (mvpMatrix != null) {
            Matrix.multiplyMM(mvp, 0, mvpMatrix, 0, mTemp, 0);
        } else {
            System.arraycopy(mTemp, 0, mvp, 0, 16);
        }
        return super.drawFrameOffScreen(cache, input, width, height, mvp);
    }
}
