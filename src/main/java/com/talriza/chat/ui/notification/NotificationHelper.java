/*
 * Registers the app's two notification channels and clears every notification it has posted. init
 * creates a default-importance channel for messages and a low-importance one for ongoing
 * notifications. Callers post to these channels by the CHANNEL_ ids.
 */
package com.talriza.chat.ui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The app's notification channels, made at start, and clearing every notification on logout.
 */
public final class NotificationHelper {
    /**
     * These ids must match the channel id given when posting; for example, the ongoing video
     * notification posts to CHANNEL_PERMANENT.
     */
    public static final String CHANNEL_PUSH = "push";
    public static final String CHANNEL_PERMANENT = "permanent";

    private NotificationHelper() {
    }

    public static void init(Context context) {
        // Channels exist only from Android 8.0 (API 26), and below that this does nothing.
        // Creating a channel whose id already exists does not fail, so calling init again is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_PUSH, "Messages",
                        NotificationManager.IMPORTANCE_DEFAULT));
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_PERMANENT, "Ongoing",
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
    }

    public static void cancelAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Removes every notification this app has posted, including the ongoing one.
            manager.cancelAll();
        }
    }
}
