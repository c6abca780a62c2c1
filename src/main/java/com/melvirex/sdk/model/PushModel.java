package com.melvirex.sdk.model;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * The push state model that NotifyState keeps: whether the user lets the app post notifications
 * and whether the ongoing notification is on. refresh() reads the system setting again.
 */
public class PushModel {
    private final Context context;
    private boolean notificationsEnabled;
    private boolean permanent;

    public PushModel(Context context) {
        this.context = context.getApplicationContext();
        refresh();
    }

    public void refresh() {
        notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }
}
