package com.talriza.chat.common.stat;

import android.content.Context;
import android.os.Bundle;

import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.data.stats.StatsReporter;

/**
 * The two analytics channels a screen event goes to: the app's own event log (primary) and the
 * debug log (secondary).
 */
public final class EventChannels {
    private EventChannels() {
    }

    public static void logPrimary(Context context, String event, Bundle params) {
        StatsReporter.getInstance().trackEvent(event);
    }

    public static void logSecondary(Context context, String event, Bundle params) {
        Logger2.debug("EventChannels", event + (params == null ? "" : " " + params));
    }
}
