package com.lannetro.home;

/**
 * View ids of the home tab bar's items, and the tag key under which the status icon keeps its
 * current icon index.
 */
public final class HomeViewIds {
    public static final int iconTagKey = R.id.home_icon_tag;
    public static final int ITEM_HOME = R.id.tabHome;
    public static final int ITEM_STATUS = R.id.tabStatus;
    public static final int ITEM_MESSAGE = R.id.tabMessage;
    public static final int ITEM_MINE = R.id.highlightView;

    private HomeViewIds() {
    }
}
