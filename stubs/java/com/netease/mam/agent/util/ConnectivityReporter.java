// Stand-in for the NetEase APM agent's ConnectivityReporter (com.netease.mam.agent.util, proprietary, served by no
// registry): told when the network changes; counts the changes.
package com.netease.mam.agent.util;

public final class ConnectivityReporter {
    static volatile int changes;

    private ConnectivityReporter() {
    }

    public static void onNetworkChanged(android.content.Context context) {
        changes++;
    }
}
