/*
 * Acts only on the push alarm broadcast. It asks ReportPolicy whether to sync configuration and,
 * separately, whether to report tracker data. Each request is started by handing ServiceUtils a
 * bundle whose service_type key names the job.
 */
package com.transsion.push.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.transsion.push.PushManager;
import com.transsion.push.utils.PushLogUtils;
import com.transsion.push.utils.ReportPolicy;
import com.transsion.push.utils.ServiceUtils;

/**
 * Timed push receiver, triggering the synchronization of configuration items and the reporting of tracker data
 */
public class TimerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("tpush.intent.action.PUSH_ALARM".equals(intent.getAction())) {
            // The two checks are independent, so one alarm can start both requests, one, or
            // neither.
            if (ReportPolicy.shouldSyncConfig()) {
                // The push manager is initialized with the application context before the sync
                // request is sent.
                PushManager.getInstance().init(context.getApplicationContext());
                PushLogUtils.LOG.g("broadcast, Active reporting lags behind, active reporting");
                Bundle bundle = new Bundle();
                bundle.putString("service_type", "sync_config");
                ServiceUtils.startTargetIntentService(context.getApplicationContext(), bundle);
            }
            if (ReportPolicy.shouldReportTracker()) {
                Bundle bundle = new Bundle();
                bundle.putString("service_type", "report_tracker");
                ServiceUtils.startTargetIntentService(context.getApplicationContext(), bundle);
            }
        }
    }
}
