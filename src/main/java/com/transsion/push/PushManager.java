/*
 * Keeps process-wide push state in one eagerly created instance. init stores the application
 * context once and schedules an inexact hourly RTC alarm aimed at TimerBroadcastReceiver.
 * registerReceiver attaches a single app receiver for the token and message actions. A list holds
 * at most one notification style per type. Every public instance method synchronizes on the
 * instance, so the context, receiver and list are read and changed under the same lock.
 */
package com.transsion.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.transsion.push.bean.PushNotification;
import com.transsion.push.broadcast.TimerBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The push SDK's entry: set up once per process, it hands push broadcasts (new token, message
 * received) to the app's receiver and keeps the notification styles per message type. Its hourly
 * alarm (TimerBroadcastReceiver) syncs the config and reports the tracker when they are due.
 */
public final class PushManager {
    public static final String ACTION_NEW_TOKEN = "com.galviza.lannetro.ACTION_MESSAGE_SERVICE_ON_NEW_TOKEN";
    public static final String ACTION_PUSH_RECEIVED = "com.galviza.lannetro.ACTION_PUSH_RECEIVED";
    private static final PushManager INSTANCE = new PushManager();
    private final List<PushNotification> notifications = new ArrayList<>();
    private Context context;
    private BroadcastReceiver receiver;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Only the first call stores the context and schedules the alarm; later calls do nothing,
        // whatever context they pass.
        if (this.context == null) {
            // The application context is kept rather than the passed one, so the singleton never
            // holds an Activity.
            this.context = context.getApplicationContext();
            Intent alarm = new Intent(this.context, TimerBroadcastReceiver.class).setAction("tpush.intent.action.PUSH_ALARM");
            ((AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR,
                    PendingIntent.getBroadcast(this.context, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    public synchronized boolean isInitialized() {
        return context != null;
    }

    public synchronized void registerReceiver(Context context, BroadcastReceiver receiver) {
        // Only the first receiver is registered; later ones are dropped silently, even when they
        // come with another context.
        if (this.receiver != null) {
            return;
        }
        this.receiver = receiver;
        IntentFilter filter = new IntentFilter(ACTION_NEW_TOKEN);
        filter.addAction(ACTION_PUSH_RECEIVED);
        // On API 33 and up the receiver is registered as not exported, so only this app's
        // broadcasts reach it; older versions have no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public synchronized void addCustomNotification(PushNotification notification) {
        // Walking backwards lets remove(i) run without skipping the element that shifts into slot
        // i. Every style of the same type goes before the new one is added, so each type appears
        // at most once.
        for (int i = notifications.size() - 1; i >= 0; i--) {
            if (notifications.get(i).type == notification.type) {
                notifications.remove(i);
            }
        }
        notifications.add(notification);
    }

    public synchronized PushNotification getCustomNotification(int type) {
        for (PushNotification notification : notifications) {
            if (notification.type == type) {
                return notification;
            }
        }
        return null;
    }
}
