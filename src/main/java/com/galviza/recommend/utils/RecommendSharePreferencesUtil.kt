/*
 * Keeps one-way recommendation UI flags and a display counter in the "recommend" preference store.
 * Each getter returns false or 0 when nothing is stored, and each boolean setter only writes true,
 * so through this object a flag cannot be cleared once set. The store is fetched again on every
 * call instead of being held.
 */
package com.galviza.recommend.utils;

import com.storage.prefs.SpHelper;
import com.storage.prefs.SpManager;

object RecommendSharePreferencesUtil {
    private const val SHOW_RECOMMEND_COUNT = "show_recommend_count";
    private const val SHOW_CLICK_GUIDE = "show_click_guide";
    private const val PRELOAD_LOCAL_VIDEO = "preload_local_video";
    private const val SHOW_RECOMMEND_GUIDE = "show_recommend_guide";

    private fun getSharePreferences(): SpHelper {
        val spWithId = SpManager.getSpWithId("recommend");
        return spWithId;
    }

    fun isShowRecommendGuide(): Boolean {
        return getSharePreferences().getBoolean("show_recommend_guide", false);
    }

    fun setShowRecommendGuide() {
        getSharePreferences().putBoolean("show_recommend_guide", true);
    }


    fun getShowRecommendCount(): Long {
        return getSharePreferences().getLong("show_recommend_count", 0);
    }

    /**
     * Overwrites the stored count; callers read, change and write it back themselves.
     */
    fun setShowRecommendCount(count: Long) {
        getSharePreferences().putLong("show_recommend_count", count);
    }

    fun isShowClickGuide(): Boolean {
        return getSharePreferences().getBoolean("show_click_guide", false);
    }

    fun setShowClickGuide() {
        getSharePreferences().putBoolean("show_click_guide", true);
    }

    fun isPreloadLocalVideo(): Boolean {
        return getSharePreferences().getBoolean("preload_local_video", false);
    }

    fun setPreloadLocalVideo() {
        getSharePreferences().putBoolean("preload_local_video", true);
    }
}
