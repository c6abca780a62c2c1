/*
 * Pairs a StatusApp with a badge count, where two negative sentinels stand in for a number:
 * BADGE_GONE means no badge and BADGE_NEWS means a news marker. Both fields are final, so an
 * instance never changes after construction.
 */
package com.lannetro.downloadstatus.simple.bean.notification;

public class AppBadge {
    /**
     * Only -2 and -1 are matched by the check methods, so zero and any positive value count as a
     * plain number.
     */
    public static final int BADGE_GONE = -2;
    public static final int BADGE_NEWS = -1;
    private final StatusApp statusApp;
    private final int badgeCount;

    public AppBadge(StatusApp statusApp, int badgeCount) {
        this.statusApp = statusApp;
        this.badgeCount = badgeCount;
    }

    public boolean checkGone() {
        return badgeCount == BADGE_GONE;
    }

    public boolean checkShowNews() {
        return badgeCount == BADGE_NEWS;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public StatusApp getStatusApp() {
        return statusApp;
    }

    @Override
    public String toString() {
        // Reads statusApp.getName(), so an AppBadge built with a null app throws
        // NullPointerException here.
        return "{" + "name=" + statusApp.getName() +
                " badgeCount=" + badgeCount +
                '}';
    }
}
