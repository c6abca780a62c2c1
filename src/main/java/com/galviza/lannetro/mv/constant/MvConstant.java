/*
 * Holds the file names expected in a template resource folder and the color-channel codes for
 * multi-color picking; getColorChannel turns a channel letter into its code.
 */
package com.galviza.lannetro.mv.constant;

import android.text.TextUtils;

public final class MvConstant {
    //背景视频文件名
    public static final String MV_VIDEO = "merge.mp4";
    //背景视频mp3文件名
    public static final String MV_AUDIO = "bg.mp3";

    public static final String MV_OVERLAY = "overlay";
    public static final String MV_OVERLAY_ALPHA = "overlay_alpha";
    public static final String MV_FRAME_M = "frame_m";
    public static final String MV_FRAME_N = "frame_0";
    public static final String MV_BG = "bg";
    public static final String MV_GS = "gs_";
    //资源包配置文件
    public static final String MV_DATA_JSON = "data.json";
    public static final String MV_SOURCE_INFO = "sourceInfo.json";

    //多维取色通道枚举
    public static final String MV_FRAME_R = "R";
    public static final String MV_FRAME_G = "G";
    public static final String MV_FRAME_B = "B";

    public static final int MV_VALUE_R = 0;
    public static final int MV_VALUE_G = 1;
    public static final int MV_VALUE_B = 2;


    /**
     * Matching is exact and case-sensitive; null, empty or any other text, such as "r", falls back
     * to G (1).
     */
    public static int getColorChannel(String value) {
        if (TextUtils.isEmpty(value)) {
            return MV_VALUE_G;
        }
        if (MV_FRAME_R.equals(value)) {
            return MV_VALUE_R;
        } else if (MV_FRAME_G.equals(value)) {
            return MV_VALUE_G;
        } else if (MV_FRAME_B.equals(value)) {
            return MV_VALUE_B;
        } else {
            return MV_VALUE_G;
        }
    }
}
