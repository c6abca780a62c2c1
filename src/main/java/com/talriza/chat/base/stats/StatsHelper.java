package com.talriza.chat.base.stats;

import com.lannetro.statistics.open.StatisticsSdk;

/**
 * Statistics hooks of the home screen: leaving it sends what is pending.
 */
public final class StatsHelper {
    private StatsHelper() {
    }

    public static void onExit() {
        StatisticsSdk.INSTANCE.reportEvent();
    }
}
