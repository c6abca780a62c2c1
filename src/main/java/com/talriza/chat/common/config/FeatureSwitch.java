package com.talriza.chat.common.config;

/**
 * The app's feature switches, fixed for this build.
 */
public final class FeatureSwitch {

    /** Optional extras (camera shortcut checks, Glide palette colours) are on. */
    private static final boolean ENABLED = true;
    /** Analytics data collection is on. */
    private static final boolean TRACK_OPEN = true;
    /** Test builds use longer delays and extra checks. */
    private static final boolean TEST_MODE = false;
    /** The album player hands its video to the upload flow. */
    private static final boolean ACTIVE = true;
    /** The cover editor opens with its slide-in animation. */
    private static final boolean COVER_ANIMATION = true;

    private FeatureSwitch() {
    }

    public static boolean isEnabled() {
        return ENABLED;
    }

    public static boolean isTrackOpen() {
        return TRACK_OPEN;
    }

    public static boolean isTestMode() {
        return TEST_MODE;
    }

    public static boolean isActive() {
        return ACTIVE;
    }

    public static boolean isCoverAnimationEnabled() {
        return COVER_ANIMATION;
    }
}
