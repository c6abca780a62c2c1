package com.talriza.chat.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvirex.sdk.model.PushModel;
import com.talriza.chat.common.app.AppContextHolder;

/**
 * The app's push state: the model of what the user allows, the ongoing-notification switch, and
 * when the state was last synced (from the main process or the push process).
 */
public final class NotifyState {
    private static final NotifyState INSTANCE = new NotifyState();
    private PushModel pushModel;
    private long lastSyncTime;
    private boolean fromWhatsappPullLive;

    public static NotifyState getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getAppContext().getSharedPreferences("notify_state", Context.MODE_PRIVATE);
    }

    public synchronized PushModel getPushModel() {
        return pushModel;
    }

    /** Rebuilds the model; force also re-reads the system setting of an existing model. */
    public synchronized void refresh(boolean force, boolean fromPush) {
        if (pushModel == null) {
            pushModel = new PushModel(AppContextHolder.getAppContext());
            pushModel.setPermanent(prefs().getBoolean("permanent", false));
        } else if (force) {
            pushModel.refresh();
        }
        if (fromPush) {
            lastSyncTime = System.currentTimeMillis();
        }
    }

    public synchronized void setPermanent(boolean permanent) {
        prefs().edit().putBoolean("permanent", permanent).apply();
        if (pushModel != null) {
            pushModel.setPermanent(permanent);
        }
    }

    public synchronized boolean isPermanent() {
        return prefs().getBoolean("permanent", false);
    }

    public synchronized void sync(boolean force, boolean fromWhatsappPullLive) {
        this.fromWhatsappPullLive = fromWhatsappPullLive;
        refresh(force, true);
    }

    public synchronized long getLastSyncTime() {
        return lastSyncTime;
    }

    public synchronized void reset() {
        pushModel = null;
        lastSyncTime = 0L;
        prefs().edit().clear().apply();
    }
}
