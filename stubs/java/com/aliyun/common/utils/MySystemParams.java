// Stand-in for the Aliyun short-video SDK's utilities (not served by Maven Central): the screen
// metrics that DensityUtil converts with.
package com.aliyun.common.utils;

import android.content.Context;

public class MySystemParams {
    private static final MySystemParams INSTANCE = new MySystemParams();
    public float density = 1f;
    public int screenWidth;
    public int screenHeight;

    public static MySystemParams getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }
}
