package com.talriza.chat.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.lannetro.lite.R;
import com.talriza.chat.common.app.AppContextHolder;
import com.talriza.chat.common.util.ToastUtils;

import java.util.Locale;

/**
 * Network state helpers.
 */
public final class NetworkUtils {

    private static volatile boolean connected = true;

    private NetworkUtils() {
    }

    /** Whether the system reports a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Like {@link #isNetworkAvailable(Context)}, waiting up to {@code waitMs} for a connection. */
    public static boolean isNetworkAvailable(Context context, long waitMs) {
        long end = SystemClock.elapsedRealtime() + waitMs;
        while (true) {
            if (isNetworkAvailable(context)) {
                return true;
            }
            if (SystemClock.elapsedRealtime() >= end) {
                return false;
            }
            SystemClock.sleep(100);
        }
    }

    /** Whether the system reports a connected network; the answer is remembered. */
    public static boolean isConnected(Context context) {
        connected = isNetworkAvailable(context);
        return connected;
    }

    /** The live state when the app context is known, else the last one recorded. */
    public static boolean isConnected() {
        Context context = AppContextHolder.getAppContext();
        return context == null ? connected : isConnected(context);
    }

    /** Records the state that the HTTP layer saw. */
    public static void setConnected(boolean state) {
        connected = state;
    }

    /** Tells the user that there is no network. */
    public static void handleNoNetwork(Context context) {
        ToastUtils.getInstance().show(context, context.getString(R.string.base_network_unavailable));
    }

    /** A count for display: 999, 1.2K, 3.4M, 1.1B. */
    public static String formatCount(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000_000) {
            return format(count / 1000.0) + "K";
        }
        if (count < 1000_000_000) {
            return format(count / 1000_000.0) + "M";
        }
        return format(count / 1000_000_000.0) + "B";
    }

    private static String format(double value) {
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
