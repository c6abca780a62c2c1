package com.melvirex.sdk.model;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * The push state model that NotifyState keeps: whether the user lets the app post notifications
 * and whether the ongoing notification is on. W() reads the system setting again.
 */
public class m_2 {
    private final Context context;
    private boolean notificationsEnabled;
    private boolean permanent;

    public m_2(Context context) {
        this.context = context.getApplicationContext();
        W();
    }

    public void W() {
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
