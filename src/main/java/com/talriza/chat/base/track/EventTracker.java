/*
 * Sends named events with optional parameters to AppsFlyer. The once-variant records each event
 * name as a flag in the private "events_once" preferences file and sends only while that name has
 * no flag on this device.
 */
package com.talriza.chat.base.track;

import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * Product events to AppsFlyer; logEventOnce sends an event only the first time on this device.
 */
public class EventTracker {

    public static void logEvent(Context context, String name, Map<String, ?> params) {
        // Copies params into a new map so AppsFlyer gets a Map<String, Object>. A null params
        // becomes an empty map.
        Map<String, Object> values = params == null ? new HashMap<>() : new HashMap<>(params);
        AppsFlyerLib.getInstance().logEvent(context, name, values);
    }

    public static void logEventOnce(Context context, String name, Map<String, ?> params) {
        SharedPreferences prefs = context.getSharedPreferences("events_once", Context.MODE_PRIVATE);
        if (!prefs.getBoolean(name, false)) {
            // The flag is set before the send, so a later call with the same name is skipped
            // whatever came of the first send. apply() writes the flag asynchronously.
            prefs.edit().putBoolean(name, true).apply();
            logEvent(context, name, params);
        }
    }
}
