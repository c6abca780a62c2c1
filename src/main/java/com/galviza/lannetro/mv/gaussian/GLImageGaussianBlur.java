/*
 * Runs the blur as one fragment program used twice. The horizontal pass draws the input into a
 * cached framebuffer, and the vertical pass draws that result into another, which is returned.
 * Each pass weights taps i from -radius to radius by exp(-i²/(2σ²)) and divides by the sum of the
 * weights, so the weights add up to one. The Pass program is built on first use and freed by
 * release.
 */
package com.galviza.lannetro.mv.gaussian;

import android.opengl.GLES20;

import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;
import com.galviza.lannetro.mv.opengl.GLImageFilter;

/**
 * A Gaussian blur in two passes (horizontal, then vertical) over a kernel of 2·radius+1 taps
 * spaced by the step; setSigma sets its strength (0: no blur).
 */
public class GLImageGaussianBlur {
    private static final String FRAGMENT = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 uStep;\n"
            + "uniform float uSigma;\n"
            + "uniform int uRadius;\n"
            + "void main() {\n"
            + "    vec4 sum = vec4(0.0);\n"
            + "    float total = 0.0;\n"
            + "    for (int i = -8; i <= 8; i++) {\n"
            + "        if (i < -uRadius || i > uRadius) continue;\n"
            + "        float x = float(i);\n"
            + "        float w = exp(-(x * x) / (2.0 * uSigma * uSigma));\n"
            + "        sum += texture2D(inputImageTexture, textureCoordinate + uStep * x) * w;\n"
            + "        total += w;\n"
            + "    }\n"
            + "    gl_FragColor = sum / total;\n"
            + "}\n";

    private final int mRadius;
    private final float mStep;
    private float mSigma;
    private Pass mPass;

    public GLImageGaussianBlur(int radius, float step) {
        // The shader loop runs over a fixed range of -8 to 8, so a larger radius would add no
        // taps; a radius of 12 becomes 8.
        mRadius = Math.min(radius, 8);
        mStep = step;
    }

    public void setSigma(float sigma) {
        mSigma = sigma;
    }

    public FrameBuffer drawFrameOffScreen(FramebufferCache cache, FrameBuffer input, int width, int height, float[] mvpMatrix) {
        // A zero sigma would divide by zero in the weight exponent, so such a blur, or an empty
        // size, hands back the input itself.
        if (mSigma <= 0f || width <= 0 || height <= 0) {
            return input;
        }
        if (mPass == null) {
            mPass = new Pass();
        }
        // The step is in pixels and becomes a texture-coordinate step by dividing by the size:
        // step 1.5 at width 720 puts taps 1.5/720 ≈ 0.00208 apart.
        mPass.set(mStep / width, 0f, mSigma, mRadius);
        FrameBuffer horizontal = mPass.drawFrameOffScreen(cache, input, width, height, null);
        mPass.set(0f, mStep / height, mSigma, mRadius);
        return mPass.drawFrameOffScreen(cache, horizontal, width, height, null);
    }

    public void release() {
        if (mPass != null) {
            mPass.release();
            mPass = null;
        }
    }

    private static final class Pass extends GLImageFilter {
        private final int mStepLoc;
        private final int mSigmaLoc;
        private final int mRadiusLoc;
        private final float[] mStepValue = new float[2];
        private float mSigmaValue;
        private int mRadiusValue;

        Pass() {
            super(GLES20.GL_TEXTURE_2D, VERTEX_SHADER, FRAGMENT);
            mStepLoc = GLES20.glGetUniformLocation(mProgramHandle, "uStep");
            mSigmaLoc = GLES20.glGetUniformLocation(mProgramHandle, "uSigma");
            mRadiusLoc = GLES20.glGetUniformLocation(mProgramHandle, "uRadius");
        }

        void set(float stepX, float stepY, float sigma, int radius) {
            mStepValue[0] = stepX;
            mStepValue[1] = stepY;
            mSigmaValue = sigma;
            mRadiusValue = radius;
        }

        @Override
        protected void onDrawArraysPre() {
            // Uniforms are set on each draw from the values of the last set call, so set must come
            // before each pass.
            GLES20.glUniform2fv(mStepLoc, 1, mStepValue, 0);
            GLES20.glUniform1f(mSigmaLoc, mSigmaValue);
            GLES20.glUniform1i(mRadiusLoc, mRadiusValue);
        }
    }
}
