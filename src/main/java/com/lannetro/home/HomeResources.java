package com.lannetro.home;

/**
 * Drawables of the home tab bar: the status tab's two alternating icons and the guide's
 * highlight behind the tab it points at.
 */
public final class HomeResources {
    public static final int statusIconOn = R.drawable.home_ic_status_on;
    public static final int statusIconOff = R.drawable.home_ic_status_off;
    public static final int highlightBackground = R.drawable.home_bg_guide_highlight;

    private HomeResources() {
    }
}
