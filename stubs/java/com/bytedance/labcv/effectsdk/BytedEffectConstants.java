package com.bytedance.labcv.effectsdk;

/**
 * Stand-in for the constants of ByteDance's effect SDK (labcv effectsdk, a native library not
 * served by any registry): only those the app names.
 */
public class BytedEffectConstants {

    public enum Rotation {
        CLOCKWISE_ROTATE_0, CLOCKWISE_ROTATE_90, CLOCKWISE_ROTATE_180, CLOCKWISE_ROTATE_270
    }

    public enum PixlFormat {
        RGBA8888
    }

    public static class PortraitMatting {
        public static final int BEF_PORTAITMATTING_SMALL_MODEL = 0;
    }
}
