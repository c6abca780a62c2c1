package com.lannetro.home.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.talriza.chat.common.app.AppContextHolder;

/**
 * Home-screen settings kept between runs: the banner (its image and page), the tab to open when
 * none is asked for, and whether the tab-bar guide is still to be shown.
 */
public final class GuideState {
    private static final String PREFS = "home_guide_state";

    private GuideState() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getBannerHtmlUrl() {
        return prefs().getString("banner_html_url", null);
    }

    public static String getBannerImageUrl() {
        return prefs().getString("banner_image_url", null);
    }

    public static void setBanner(String imageUrl, String htmlUrl) {
        prefs().edit().putString("banner_image_url", imageUrl).putString("banner_html_url", htmlUrl).apply();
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
