/*
 * Builds texture coordinates for a four-vertex quad at 0, 90, 180 or 270 degrees, optionally
 * mirrored on either axis. Each call returns a fresh array, so the shared tables stay unchanged.
 */
package com.galviza.lannetro.tool.utils;

/**
 * Texture coordinates of a full quad (triangle strip: bottom-left, bottom-right, top-left,
 * top-right) turned by a multiple of 90 degrees and flipped.
 */
public class TextureRotationUtil {

    private static final float[] NO_ROTATION = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final float[] ROTATED_90 = {1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f};
    private static final float[] ROTATED_180 = {1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f};
    private static final float[] ROTATED_270 = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    public static float[] getRotation(int degrees, boolean flipHorizontal, boolean flipVertical) {
        float[] base;
        // Any int is first brought into 0..359, so -90 maps to 270 and 450 to 90; angles that are
        // not quarter turns fall back to no rotation.
        switch (((degrees % 360) + 360) % 360) {
            case 90:
                base = ROTATED_90;
                break;
            case 180:
                base = ROTATED_180;
                break;
            case 270:
                base = ROTATED_270;
                break;
            default:
                base = NO_ROTATION;
                break;
        }
        float[] coords = base.clone();
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                // Mirroring replaces u with 1-u, so 0 and 1 swap.
                coords[i] = 1f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1f - coords[i + 1];
            }
        }
        return coords;
    }
}
