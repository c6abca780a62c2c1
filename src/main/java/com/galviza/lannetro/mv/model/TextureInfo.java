package com.galviza.lannetro.mv.model;

/**
 * A region of the template's video (merge.mp4) frame, in pixels from its top-left corner: the
 * background ("bg"), the overlay and its alpha ("overlay", "overlay_alpha") and the masks of the
 * picture slots ("gs_N", "gs_mN").
 */
public class TextureInfo {
    public String name;
    public int x;
    public int y;
    public int width;
    public int height;

    /** The region as texture coordinates of the frame {u, v, du, dv} (v from the bottom). */
    public float[] toRegion(int frameWidth, int frameHeight) {
        if (frameWidth <= 0 || frameHeight <= 0 || width <= 0 || height <= 0) {
            return new float[]{0f, 0f, 1f, 1f};
        }
        return new float[]{x / (float) frameWidth, 1f - (y + height) / (float) frameHeight,
                width / (float) frameWidth, height / (float) frameHeight};
    }
}
