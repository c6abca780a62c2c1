package com.transsion.push.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talriza.chat.common.app.AppContextHolder;

/**
 * When the push SDK's periodic alarm should sync its config (once a day) and report its tracker
 * (every six hours), from the times each was last done.
 */
public final class ReportPolicy {
    static final long SYNC_INTERVAL = 24 * 60 * 60 * 1000L;
    static final long REPORT_INTERVAL = 6 * 60 * 60 * 1000L;

    private ReportPolicy() {
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getAppContext().getSharedPreferences("tpush_policy", Context.MODE_PRIVATE);
    }

    public static boolean shouldSyncConfig() {
        return System.currentTimeMillis() - prefs().getLong("last_sync", 0L) >= SYNC_INTERVAL;
    }

    public static boolean shouldReportTracker() {
        return System.currentTimeMillis() - prefs().getLong("last_report", 0L) >= REPORT_INTERVAL;
    }

    public static void markConfigSynced() {
        prefs().edit().putLong("last_sync", System.currentTimeMillis()).apply();
    }

    public static void markTrackerReported() {
        prefs().edit().putLong("last_report", System.currentTimeMillis()).apply();
    }
}
