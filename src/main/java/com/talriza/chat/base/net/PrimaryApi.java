/*
 * Holds the online state in a static BehaviorSubject. init seeds it from NetworkTypeHelper and
 * registers a connectivity broadcast receiver that pushes a fresh reading on each broadcast. A
 * subscriber before init receives nothing until init runs.
 */
package com.talriza.chat.base.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Streams whether the device is online: the current state first, then each change that the system
 * broadcasts once init has run.
 */
public final class PrimaryApi {
    public static final PrimaryApi INSTANCE = new PrimaryApi();
    /**
     * Shared by all callers; each new subscriber first receives the latest value.
     */
    private static final BehaviorSubject<Boolean> NETWORK_STATE = BehaviorSubject.create();

    private PrimaryApi() {
    }

    public void init(Context context) {
        // Taking the application context keeps the receiver independent of any activity passed in.
        final Context appContext = context.getApplicationContext();
        NETWORK_STATE.onNext(!"none".equals(NetworkTypeHelper.getNetworkType(appContext)));
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Re-reads the network state instead of using the intent, so repeated broadcasts
                // may push the same value.
                NETWORK_STATE.onNext(!"none".equals(NetworkTypeHelper.getNetworkType(appContext)));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static Observable<Boolean> observeNetworkState() {
        // Drops repeats per subscriber; for example, true, true, false reaches it as true, false.
        return NETWORK_STATE.distinctUntilChanged();
    }
}
