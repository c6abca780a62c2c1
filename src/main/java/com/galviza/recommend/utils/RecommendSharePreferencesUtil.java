package com.galviza.recommend.utils;

import com.storage.prefs.SpHelper;
import com.storage.prefs.SpManager;

/**
 * Singleton over the "recommend" preference store. The flags read false and the count 0 until
 * written.
 */
public final class RecommendSharePreferencesUtil {
    private static final String SHOW_RECOMMEND_COUNT = "show_recommend_count";
    private static final String SHOW_CLICK_GUIDE = "show_click_guide";
    private static final String PRELOAD_LOCAL_VIDEO = "preload_local_video";
    private static final String SHOW_RECOMMEND_GUIDE = "show_recommend_guide";
    public static final RecommendSharePreferencesUtil INSTANCE = new RecommendSharePreferencesUtil();

    private RecommendSharePreferencesUtil() {
    }

    /**
     * The store is looked up on every call rather than held.
     */
    private final SpHelper getSharePreferences() {
        SpHelper spWithId = SpManager.getSpWithId("recommend");
        return spWithId;
    }

    public final boolean isShowRecommendGuide() {
        return getSharePreferences().getBoolean("show_recommend_guide", false);
    }

    /**
     * This is a one-way flag; nothing here sets it back to false.
     */
    public final void setShowRecommendGuide() {
        getSharePreferences().putBoolean("show_recommend_guide", true);
    }


    public final long getShowRecommendCount() {
        return getSharePreferences().getLong("show_recommend_count", 0);
    }

    public final void setShowRecommendCount(long count) {
        getSharePreferences().putLong("show_recommend_count", count);
    }

    public final boolean isShowClickGuide() {
        return getSharePreferences().getBoolean("show_click_guide", false);
    }

    public final void setShowClickGuide() {
        getSharePreferences().putBoolean("show_click_guide", true);
    }

    public final boolean isPreloadLocalVideo() {
        return getSharePreferences().getBoolean("preload_local_video", false);
    }

    public final void setPreloadLocalVideo() {
        getSharePreferences().putBoolean("preload_local_video", true);
    }
}
