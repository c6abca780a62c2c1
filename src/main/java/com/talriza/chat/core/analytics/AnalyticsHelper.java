package com.talriza.chat.core.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talriza.chat.data.stats.StatsReporter;

/**
 * Marketing events: the primary channel is Firebase Analytics, the secondary the app's own stats.
 */
public final class AnalyticsHelper {
    private AnalyticsHelper() {
    }

    public static void logPrimaryEvent(Context context, String name, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(name, params);
    }

    public static void logSecondaryEvent(Context context, String name, Bundle params) {
        StatsReporter.getInstance().trackEvent(name);
    }
}
