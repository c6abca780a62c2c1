/*
 * Asks ConnectivityManager for the active network and reduces it to a string that PrimaryApi
 * compares with "none".
 */
package com.talriza.chat.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Names the current connection: "none" without one, else "wifi" or "mobile".
 */
public final class NetworkTypeHelper {
    private NetworkTypeHelper() {
    }

    public static String getNetworkType(Context context) {
        // A null context, a missing connectivity service and a disconnected network all yield
        // "none" rather than an exception.
        if (context == null) {
            return "none";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
