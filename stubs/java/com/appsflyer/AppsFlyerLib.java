// Stand-in for the AppsFlyer attribution SDK: its real start needs Play's install-referrer services
// and the vendor's servers, which can't be had here. It keeps the dev key, channel and the events
// logged in memory and sends nothing; no conversion data ever arrives.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<String> events = new ArrayList<>();
    private String devKey;
    private String outOfStore;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void setDebugLog(boolean debug) {
    }

    public void setOutOfStore(String channel) {
        outOfStore = channel;
    }

    public void start(Context context) {
        started = devKey != null;
    }

    public synchronized void logEvent(Context context, String name, Map<String, Object> values) {
        if (started) {
            events.add(name);
        }
    }
}
