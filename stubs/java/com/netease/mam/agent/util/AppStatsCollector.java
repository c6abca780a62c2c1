// Stand-in for the NetEase APM agent's AppStatsCollector (com.netease.mam.agent.util, proprietary, served by no
// registry): told when the network changes; counts the changes.
package com.netease.mam.agent.util;

public final class AppStatsCollector {
    static volatile int changes;

    private AppStatsCollector() {
    }

    public static void onNetworkChanged() {
        changes++;
    }
}
