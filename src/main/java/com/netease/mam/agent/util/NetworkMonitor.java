/*
 * Listens for connectivity broadcasts and, for each one, queues a task on a single background
 * thread that tells four other components, in a fixed order, that the network changed. start must
 * run first to store the context and register the receiver; stop unregisters it and clears the
 * context. A failed registration is recorded in a flag instead of being thrown.
 */
package com.netease.mam.agent.util;

import com.talriza.chat.common.log.Logger2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.netease.mam.agent.netdiagno.NetDiagnoseRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkMonitor {

    private ConnectionChangeReceiver connectionReceiver;
    private Context context;
    private boolean registerFailed = false;
    /**
     * One worker thread runs notifications one at a time in arrival order, so a burst of
     * broadcasts never runs them in parallel and the receiver returns without waiting.
     */
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the context field when the task runs, not when it was queued.
            ConnectivityReporter.onNetworkChanged(context);
            NetDiagnoseRunner.onNetworkChanged();
            NetworkDataUploader.onNetworkChanged();
            AppStatsCollector.onNetworkChanged();
        }
    };

    boolean isRegisterFailed() {
        return registerFailed;
    }

    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                singleThreadExecutor.submit(mRunnable);
            }
        }
    }

    public void start(Context context) {
        this.context = context;
        connectionReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            context.registerReceiver(connectionReceiver, filter);
        } catch (Exception e) {
            registerFailed = true;
            connectionReceiver = null;
            Logger2.v(e.getMessage());
        }
    }

    public void stop() {
        // The check lets stop run harmlessly before start or after a failed registration.
        if (context != null && connectionReceiver != null) {
            context.unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
        context = null;
    }

}
