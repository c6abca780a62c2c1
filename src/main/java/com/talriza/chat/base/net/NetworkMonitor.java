/*
 * Adapts a ConnectivityManager default-network callback into an RxJava Observable, one callback
 * per subscriber, removed again when that subscription ends.
 */
package com.talriza.chat.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.talriza.chat.common.app.AppContextHolder;

import io.reactivex.Observable;

/** Connectivity changes of the default network: true when it becomes available, false when lost. */
public final class NetworkMonitor {
    private NetworkMonitor() {
    }

    public static Observable<Boolean> observeConnectivity() {
        // The lambda runs once for each subscription, so every subscriber registers its own
        // callback.
        return Observable.create(emitter -> {
            ConnectivityManager manager = (ConnectivityManager) AppContextHolder.get().getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    emitter.onNext(true);
                }

                @Override
                public void onLost(Network network) {
                    emitter.onNext(false);
                }
            };
            manager.registerDefaultNetworkCallback(callback);
            // Disposing or terminating the subscription unregisters the callback, so no system
            // callback outlives its subscriber.
            emitter.setCancellable(() -> manager.unregisterNetworkCallback(callback));
        });
    }
}
