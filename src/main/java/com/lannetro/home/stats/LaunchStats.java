package com.lannetro.home.stats;

import android.os.Bundle;

import com.lannetro.statistics.open.StatisticsEvent;
import com.lannetro.statistics.open.StatisticsSdk;

import java.util.HashMap;

/**
 * Reports how the home screen was opened from outside (a push or a link): the launch intent's
 * string extras go out as one statistics event.
 */
public final class LaunchStats {
    private LaunchStats() {
    }

    public static void report(Bundle bundle) {
        HashMap<String, String> params = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                params.put(key, String.valueOf(value));
            }
        }
        StatisticsEvent event = new StatisticsEvent();
        event.setEventName("home_launch");
        event.setEventType(4);
        event.setParams(params);
        StatisticsSdk.INSTANCE.add(event);
    }
}
