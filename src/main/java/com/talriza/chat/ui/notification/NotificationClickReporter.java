/*
 * Cancels the tapped notification by its tag and id, then reports a click event carrying the same
 * tag and id. The Context is needed to reach NotificationManager.
 */
package com.talriza.chat.ui.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.talriza.chat.data.stats.StatsReporter;

/**
 * Reports a tapped notification (its group tag and id) and removes it from the shade.
 */
public final class NotificationClickReporter {
    public static final int EVENT_NOTIFICATION_CLICK = 2;

    private NotificationClickReporter() {
    }

    public static void report(Context context, String tag, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Cancel matches both the tag and the id, so a notification with the same id but
            // another tag stays.
            manager.cancel(tag, notificationId);
        }
        StatsReporter.getInstance().report(EVENT_NOTIFICATION_CLICK, "notification_click",
                tag, String.valueOf(notificationId));
    }
}
