package com.talriza.chat.common.config;

/**
 * The app's feature switches, fixed for this build.
 */
public final class FeatureSwitch {

    /**
     * Off: the profile editor asks for the camera, blurred backgrounds are darkened, each video
     * list has its own player, and a push this version can't open offers the upgrade.
     */
    private static final boolean ENABLED = false;
    /** Analytics data collection is on. */
    private static final boolean TRACK_OPEN = true;
    /** Test builds use longer delays and extra checks. */
    private static final boolean TEST_MODE = false;
    /** On, the album player keeps its video; off, "use" hands it to the trim screen. */
    private static final boolean ACTIVE = false;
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
