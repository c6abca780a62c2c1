// Stand-in for the Aliyun short-video SDK's utilities (not served by Maven Central): dp to pixels.
package com.aliyun.common.utils;

import android.content.Context;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dip2px(float dp) {
        return (int) (dp * MySystemParams.getInstance().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
