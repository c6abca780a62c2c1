package com.galviza.lannetro.mv.component;

import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;
import com.galviza.lannetro.mv.model.TextureInfo;
import com.galviza.lannetro.mv.opengl.GLImageRegion;

/**
 * The background of each MV frame: the "bg" region of the template video (the whole frame when
 * the template names none), at the layer size.
 */
public class GLBackgroundComponent {
    private float[] mRegion = GLImageRegion.FULL;
    private GLImageRegion mProgram;

    public void setParameters(TextureInfo info, int videoWidth, int videoHeight) {
        mRegion = info.toRegion(videoWidth, videoHeight);
    }

    public FrameBuffer processTexture(FramebufferCache cache, FrameBuffer video, int width, int height, float[] mvpMatrix) {
        if (mProgram == null) {
            mProgram = new GLImageRegion();
        }
        return mProgram.draw(cache, video, mRegion, null, null, 0, width, height, mvpMatrix);
    }

    public void release() {
        if (mProgram != null) {
            mProgram.release();
            mProgram = null;
        }
    }
}
