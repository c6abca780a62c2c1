package com.galviza.lannetro.mv.opengl;

import android.opengl.GLES20;

import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;
import com.galviza.lannetro.tool.opengl.GlUtil;

/**
 * Draws up to two textures at once, each through a region {u, v, du, dv} of it: the first is the
 * picture, the second (optional) gives the alpha, from its channel (0 R, 1 G, 2 B, 3 A). Used to
 * cut the background, overlay and slot masks out of the template's video frame.
 */
public class GLImageRegion extends GLImageFilter {
    private static final String FRAGMENT = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D maskTexture;\n"
            + "uniform vec4 uRegion;\n"
            + "uniform vec4 uMaskRegion;\n"
            + "uniform int uMaskChannel;\n"
            + "uniform int uUseMask;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, uRegion.xy + textureCoordinate * uRegion.zw);\n"
            + "    if (uUseMask == 1) {\n"
            + "        vec4 m = texture2D(maskTexture, uMaskRegion.xy + textureCoordinate * uMaskRegion.zw);\n"
            + "        float a = uMaskChannel == 0 ? m.r : (uMaskChannel == 1 ? m.g : (uMaskChannel == 2 ? m.b : m.a));\n"
            + "        color = color * a;\n"
            + "    }\n"
            + "    gl_FragColor = color;\n"
            + "}\n";
    public static final float[] FULL = {0f, 0f, 1f, 1f};

    private final int mRegionLoc;
    private final int mMaskRegionLoc;
    private final int mMaskChannelLoc;
    private final int mUseMaskLoc;
    private final int mMaskTextureLoc;
    private float[] mRegion = FULL;
    private float[] mMaskRegion = FULL;
    private int mMaskChannel = 1;
    private int mMaskTexture = -1;

    public GLImageRegion() {
        super(GLES20.GL_TEXTURE_2D, VERTEX_SHADER, FRAGMENT);
        mRegionLoc = GLES20.glGetUniformLocation(mProgramHandle, "uRegion");
        mMaskRegionLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMaskRegion");
        mMaskChannelLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMaskChannel");
        mUseMaskLoc = GLES20.glGetUniformLocation(mProgramHandle, "uUseMask");
        mMaskTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "maskTexture");
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform4fv(mRegionLoc, 1, mRegion, 0);
        GLES20.glUniform4fv(mMaskRegionLoc, 1, mMaskRegion, 0);
        GLES20.glUniform1i(mMaskChannelLoc, mMaskChannel);
        GLES20.glUniform1i(mUseMaskLoc, mMaskTexture >= 0 ? 1 : 0);
        if (mMaskTexture >= 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture);
            GLES20.glUniform1i(mMaskTextureLoc, 1);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    /**
     * Draws the region of the input, masked by the region of the mask (null: none), into a new
     * frame buffer; neither input is unlocked.
     */
    public FrameBuffer draw(FramebufferCache cache, FrameBuffer input, float[] region, FrameBuffer mask,
                            float[] maskRegion, int maskChannel, int width, int height, float[] mvpMatrix) {
        mRegion = region == null ? FULL : region;
        mMaskRegion = maskRegion == null ? FULL : maskRegion;
        mMaskChannel = maskChannel;
        mMaskTexture = mask == null ? -1 : mask.getTextureId();
        FrameBuffer output = cache.requestFramebufferWithProperties(width, height, false);
        output.activateFramebufferForRendering();
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        draw(input.getTextureId(), mvpMatrix);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtil.checkGlError("region");
        return output;
    }

    /** Lays a picture with premultiplied alpha over the target buffer. */
    public void drawOver(FrameBuffer target, FrameBuffer picture) {
        mRegion = FULL;
        mMaskTexture = -1;
        target.activateFramebufferForRendering();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        draw(picture.getTextureId(), null);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
