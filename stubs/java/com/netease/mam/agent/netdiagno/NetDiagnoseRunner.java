// Stand-in for the NetEase APM agent's network diagnosis runner (com.netease.mam.agent.netdiagno,
// proprietary, served by no registry): told when the network changes; counts the changes.
package com.netease.mam.agent.netdiagno;

public final class NetDiagnoseRunner {
    static volatile int changes;

    private NetDiagnoseRunner() {
    }

    public static void onNetworkChanged() {
        changes++;
    }
}
