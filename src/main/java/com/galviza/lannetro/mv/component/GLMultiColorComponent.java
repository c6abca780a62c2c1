package com.galviza.lannetro.mv.component;

import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;
import com.galviza.lannetro.mv.constant.MvConstant;
import com.galviza.lannetro.mv.model.TextureInfo;
import com.galviza.lannetro.mv.opengl.GLImageRegion;

import java.util.HashMap;
import java.util.Map;

/**
 * The slot masks of the template video: "gs_N" (a mask in its green channel) and "gs_mN" (one
 * region carrying up to three masks, one per colour channel). A picture layer keeps only the
 * part its mask covers; a layer without a mask is kept whole.
 */
public class GLMultiColorComponent implements IColorComponent {
    private final Map<String, float[]> mRegions = new HashMap<>();
    private GLImageRegion mProgram;

    public void setParameters(TextureInfo info, int videoWidth, int videoHeight) {
        mRegions.put(info.name, info.toRegion(videoWidth, videoHeight));
    }

    /** "gs_mN" regions are found by the key "gs_N" that a "frame_m_N:C" layer asks for. */
    public void setMultiParameters(TextureInfo info, int videoWidth, int videoHeight) {
        mRegions.put(MvConstant.MV_GS + info.name.substring(4), info.toRegion(videoWidth, videoHeight));
    }

    @Override
    public FrameBuffer processTexture(FramebufferCache cache, FrameBuffer layer, FrameBuffer video, int width, int height,
                                      String greenScreenKey, int colorChannel, float[] mvpMatrix) {
        float[] region = greenScreenKey == null ? null : mRegions.get(greenScreenKey);
        if (region == null) {
            return layer;
        }
        if (mProgram == null) {
            mProgram = new GLImageRegion();
        }
        FrameBuffer output = mProgram.draw(cache, layer, GLImageRegion.FULL, video, region, colorChannel, width, height, null);
        layer.unlock();
        return output;
    }

    public void release() {
        if (mProgram != null) {
            mProgram.release();
            mProgram = null;
        }
        mRegions.clear();
    }
}
