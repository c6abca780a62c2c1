/*
 * Holds one AppBadge for each of four fixed apps, WhatsApp, Facebook, Instagram and Twitter, built
 * from four counts in the constructor and read back through per-app getters. A shared preset whose
 * four counts are each picked at random from the two sentinels is created when the class loads.
 */
package com.lannetro.downloadstatus.simple.bean.notification;

import kotlin.random.Random;

public class AppBadgeList {
    /**
     * Built once during class initialisation, so its four values stay fixed for the life of the
     * process; each slot calls getRandomCount on its own, so slots can differ.
     */
    public static final AppBadgeList EMPTY_RANDOM = new AppBadgeList(getRandomCount(), getRandomCount(), getRandomCount(), getRandomCount());
    /**
     * The constructor replaces all four null defaults, so the getters never return null.
     */
    private AppBadge waAppBadge = null;
    private AppBadge facebookAppBadge = null;
    private AppBadge insAppBadge = null;
    private AppBadge twitterAppBadge = null;

    public AppBadgeList(int waCount, int facebookCount, int insCount, int twitterCount) {
        this.waAppBadge = new AppBadge(StatusApp.WHATSAPP, waCount);
        this.facebookAppBadge = new AppBadge(StatusApp.FACEBOOK, facebookCount);
        this.insAppBadge = new AppBadge(StatusApp.INSTAGRAM, insCount);
        this.twitterAppBadge = new AppBadge(StatusApp.TWITTER, twitterCount);
    }

    /**
     * Returns either BADGE_GONE or BADGE_NEWS at random.
     */
    public static int getRandomCount() {
        // nextInt(1, 3) excludes its upper bound and yields 1 or 2; subtracting 3 maps 1 to -2 and
        // 2 to -1.
        return Random.Default.nextInt(1, 3) - 3;
    }

    public AppBadge getFacebookAppBadge() {
        return facebookAppBadge;
    }

    public AppBadge getInsAppBadge() {
        return insAppBadge;
    }

    public AppBadge getTwitterAppBadge() {
        return twitterAppBadge;
    }

    public AppBadge getWaAppBadge() {
        return waAppBadge;
    }

    @Override
    public String toString() {
        return "AppBadgeList{" +
                "waAppBadge=" + waAppBadge +
                ", facebookAppBadge=" + facebookAppBadge +
                ", insAppBadge=" + insAppBadge +
                ", twitterAppBadge=" + twitterAppBadge +
                '}';
    }
}
