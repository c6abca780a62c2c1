// Stand-in for the NetEase APM agent's NetworkDataUploader (com.netease.mam.agent.util, proprietary, served by no
// registry): told when the network changes; counts the changes.
package com.netease.mam.agent.util;

public final class NetworkDataUploader {
    static volatile int changes;

    private NetworkDataUploader() {
    }

    public static void onNetworkChanged() {
        changes++;
    }
}
