package com.lannetro.home.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.talriza.chat.common.app.AppContextHolder;

/**
 * Home-screen settings: the banner that ships with the app (its image and page on the app's H5
 * host, which the system property "lannetro.server" points at another server), and, kept between
 * runs, the tab to open when none is asked for and whether the tab-bar guide is still to be shown.
 */
public final class GuideState {
    private static final String PREFS = "home_guide_state";

    private GuideState() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String h5Host() {
        return System.getProperty("lannetro.server", "https://activity.videoapp.example/") + "h5/";
    }

    public static String getBannerHtmlUrl() {
        return h5Host() + "banner.html";
    }

    public static String getBannerImageUrl() {
        return h5Host() + "banner.png";
    }

    public static int getDefaultHomeType() {
        return prefs().getInt("default_home_type", 1);
    }

    public static boolean shouldShowGuide() {
        return prefs().getBoolean("should_show_guide", true);
    }

    public static void setShouldShowGuide(Boolean show) {
        prefs().edit().putBoolean("should_show_guide", show != null && show).apply();
    }
}
