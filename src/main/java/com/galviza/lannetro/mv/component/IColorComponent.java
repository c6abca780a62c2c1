package com.galviza.lannetro.mv.component;

import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;

/**
 * Cuts a picture layer to its slot: the slot's mask ("gs_" key) is read from the video frame.
 */
public interface IColorComponent {
    FrameBuffer processTexture(FramebufferCache cache, FrameBuffer layer, FrameBuffer video, int width, int height,
                               String greenScreenKey, int colorChannel, float[] mvpMatrix);
}
