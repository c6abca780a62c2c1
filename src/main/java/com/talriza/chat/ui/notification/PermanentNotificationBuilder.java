/*
 * Builds and posts the ongoing notification for a recommended video, and returns it. Tapping it
 * opens LaunchActivity, which gets the video id both in a deep-link URI and in extras, along with
 * the whole item as JSON. Dismissing it sends a broadcast that only this package receives. If the
 * builder was created with foreground true and a Service context, the notification is posted
 * through startForeground; otherwise it goes through NotificationManager. Both paths use
 * NOTIFICATION_ID, so each call replaces the previous notification.
 */
package com.talriza.chat.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.lannetro.lite.R;
import com.talriza.chat.ui.activity.LaunchActivity;
import com.talriza.chat.ui.activity.home.bean.PermanentNotification;

/**
 * The ongoing notification of a recommended video: tapping it opens the video through the launcher,
 * swiping it away tells the service (action com.lannetro.lite.notify.permanent.dismissed). Built
 * from a service with foreground set, it keeps that service in the foreground.
 */
public class PermanentNotificationBuilder {
    /**
     * Serves as the notification id and as the request code of both PendingIntents, so a new call
     * replaces the shown notification and reuses the same pending intents.
     */
    public static final int NOTIFICATION_ID = 198;
    public static final String ACTION_DISMISSED = "com.lannetro.lite.notify.permanent.dismissed";
    private final Context context;
    private final boolean foreground;

    public PermanentNotificationBuilder(Context context, boolean foreground) {
        this.context = context;
        this.foreground = foreground;
    }

    public Notification showPermanentNotification(PermanentNotification notification, long time) {
        // Uri.encode escapes the id so characters such as & or = cannot break the videoid query
        // parameter. The extras repeat the id for code that reads extras rather than the data URI.
        Intent open = new Intent(context, LaunchActivity.class)
                .setData(Uri.parse("lannetro://open/player?videoid=" + Uri.encode(notification.id)))
                .putExtra("type", "web")
                .putExtra("videoid", notification.id)
                .putExtra("permanent", "true")
                .putExtra("json", new Gson().toJson(notification))
                .putExtra("extra_notification_id", NOTIFICATION_ID)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT makes the existing PendingIntent for this request code carry the new
        // extras, so a tap opens the latest video rather than the first one shown.
        PendingIntent content = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setPackage keeps the dismiss broadcast inside this app. The intent carries no extras, so
        // an immutable intent without an update flag is enough.
        PendingIntent dismissed = PendingIntent.getBroadcast(context, NOTIFICATION_ID,
                new Intent(ACTION_DISMISSED).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        Notification built = new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_PERMANENT)
                .setSmallIcon(R.drawable.ic_logo_black)
                .setContentTitle(notification.title)
                .setContentText(notification.desc)
                .setWhen(time > 0 ? time : System.currentTimeMillis())
                .setOngoing(true)
                .setContentIntent(content)
                .setDeleteIntent(dismissed)
                .build();
        // startForeground needs a Service. Any other context, or foreground set to false, falls
        // back to a plain notify with the same id.
        if (foreground && context instanceof Service) {
            ((Service) context).startForeground(NOTIFICATION_ID, built);
        } else {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, built);
        }
        return built;
    }
}
