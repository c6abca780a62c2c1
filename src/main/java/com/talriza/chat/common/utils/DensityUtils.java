package com.talriza.chat.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes relative to the screen.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /** {@code dp} in px at the system density. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return ScreenUtils.dp2px(context, dp);
    }

    /** Screen width in px, from the system resources. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** {@code value} designed for a {@code designSize} screen, scaled to {@code actualSize}. */
    public static int scale(int value, int designSize, int actualSize) {
        return designSize == 0 ? value : Math.round(value * (float) actualSize / designSize);
    }
}
