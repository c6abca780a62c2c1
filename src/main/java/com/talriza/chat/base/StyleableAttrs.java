/*
 * Pairs PhotoProgressView's attribute array with constants naming each attribute's position, for
 * reading the TypedArray that obtainStyledAttributes returns.
 */
package com.talriza.chat.base;

import com.lannetro.lite.R;

/**
 * The attribute set of PhotoProgressView and the index of each attribute in it.
 */
public final class StyleableAttrs {
    private StyleableAttrs() {
    }

    public static final int[] PhotoProgressView = {
            R.attr.ppv_stroke_width,
            R.attr.ppv_progress_color,
            R.attr.ppv_background_color,
            R.attr.ppv_progress,
            R.attr.ppv_corner_radius,
            R.attr.ppv_photo_count};
    /**
     * Each constant must equal its entry's position above; ppv_progress is the fourth entry, hence
     * 3.
     */
    public static final int PhotoProgressView_strokeWidth = 0;
    public static final int PhotoProgressView_progressColor = 1;
    public static final int PhotoProgressView_backgroundColor = 2;
    public static final int PhotoProgressView_progress = 3;
    public static final int PhotoProgressView_cornerRadius = 4;
    public static final int PhotoProgressView_photoCount = 5;
}
