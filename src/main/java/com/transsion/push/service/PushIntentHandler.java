/*
 * Runs one push job chosen by the intent's service_type extra, then records the time of that job
 * in ReportPolicy. ReportPolicy's should* checks then count their interval from that moment.
 */
package com.transsion.push.service;

import android.content.Intent;

import com.lannetro.statistics.open.StatisticsSdk;
import com.talriza.chat.data.NotifyState;
import com.transsion.push.utils.PushLogUtils;
import com.transsion.push.utils.ReportPolicy;

/**
 * The push worker's jobs, by service_type: sync_config syncs the push state, report_tracker sends
 * the stored statistics events.
 */
public final class PushIntentHandler {
    private PushIntentHandler() {
    }

    public static void handle(Intent intent) {
        // A null intent, a missing extra or any other value falls to the log branch, where nothing
        // is run or marked.
        String type = intent == null ? null : intent.getStringExtra("service_type");
        if ("sync_config".equals(type)) {
            NotifyState.getInstance().sync(true, false);
            ReportPolicy.markConfigSynced();
        } else if ("report_tracker".equals(type)) {
            StatisticsSdk.INSTANCE.reportEvent();
            ReportPolicy.markTrackerReported();
        } else {
            PushLogUtils.LOG.g("unknown service_type " + type);
        }
    }
}
