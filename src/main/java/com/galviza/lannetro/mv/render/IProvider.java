/*
 * Declares lifecycle, size, frame-rate and frame-count queries, setup from a list of strings with
 * a width and height, and per-index processing of frame buffers from a cache.
 */
package com.galviza.lannetro.mv.render;

import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;

import java.util.List;

/**
 * Draws the MV animation over each video frame.
 */
public interface IProvider {
    void destroy();

    int getFrameRate();

    int getLayerHeight();

    int getLayerWidth();

    int getTotalFrame();

    boolean onInitParameters(List<String> bitmaps, int width, int height);

    FrameBuffer processTexture(FramebufferCache cache, FrameBuffer buffer, int index);

    void release();

    void setFrameCallback(FrameCallback frameCallback);
}
