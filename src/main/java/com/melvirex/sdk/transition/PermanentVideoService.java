/*
 * Service that displays a permanent notification described by a JSON intent extra and lets it
 * leave the foreground state. onStartCommand accepts one action, parses "json" into a
 * PermanentNotification and hands it with "time" to PermanentNotificationBuilder. ServiceBinder is
 * created in onCreate and cleared in onDestroy, and exposes IForegroundService calls to stop
 * foreground or register the dismiss receiver. DismissReceiver calls stopForeground(true) on the
 * dismissed broadcast. Both nested classes hold the service weakly, so once it is collected their
 * calls do nothing.
 */
package com.melvirex.sdk.transition;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.daemon.sdk.core.service.IForegroundService;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.ui.activity.home.bean.PermanentNotification;
import com.talriza.chat.ui.notification.PermanentNotificationBuilder;

import com.talriza.chat.common.log.Logger2;

import java.lang.ref.WeakReference;

public class PermanentVideoService extends Service {
    private static final String TAG = "PermanentVideoService";
    /**
     * Non-null once a receiver has been created; it also guards against registering a second
     * receiver.
     */
    private DismissReceiver dismissReceiver = null;
    private ServiceBinder binder = null;


    /**
     * Returns early when a receiver already exists, so repeated enableDismissReceiver calls
     * register at most one receiver.
     */
    private void registerDismissReceiver() {
        if (dismissReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lannetro.lite.notify.permanent.dismissed");
        try {
            dismissReceiver = new DismissReceiver(this);
            registerReceiver(dismissReceiver, intentFilter);
        } catch (Exception e) {
            Logger2.error(TAG, "registerNotificationReceiver", e);
        }
    }

    /**
     * Clearing the field after unregistering lets a later registration create a new receiver;
     * errors are logged and swallowed.
     */
    private void unregisterDismissReceiver() {
        try {
            if (dismissReceiver != null) {
                unregisterReceiver(dismissReceiver);
                dismissReceiver = null;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "unregisterNotificationReceiver", e);
        }
    }

    /**
     * Registration is gated by ScreenUtils.isDismissReceiverEnabled(); when that returns false,
     * nothing is registered. ServiceBinder.enableDismissReceiver reaches registration through this
     * method.
     */
    public void registerIfEnabled() {
        if (ScreenUtils.isDismissReceiverEnabled()) {
            registerDismissReceiver();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        binder = new ServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        // Clearing the binder first means any onBind after destruction returns null.
        binder = null;
        unregisterDismissReceiver();
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every path returns START_NOT_STICKY, so the system does not recreate the service with a
        // null intent after killing it.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String action = intent.getAction();

        if (!"com.lannetro.lite.notification.permanent.video".equals(action)) {
            return START_NOT_STICKY;
        }

        try {
            String json = intent.getStringExtra("json");
            // The time defaults to 0 when the extra is missing.
            Long time = intent.getLongExtra("time", 0L);
            PermanentNotification permanentNotification = JsonUtils.fromJson(json, PermanentNotification.class);

            // If the JSON parses to null, no notification is shown; exceptions from parsing or
            // building are logged and swallowed.
            if (permanentNotification == null) {
                return START_NOT_STICKY;
            }
            PermanentNotificationBuilder notificationBuilder = new PermanentNotificationBuilder(this, true);
            notificationBuilder.showPermanentNotification(permanentNotification, time);
        } catch (Exception e) {
            Logger2.error(TAG, "onStartCommand showPermanentNotification2", e);
        }
        return START_NOT_STICKY;
    }

    /**
     * AIDL stub held by bound clients; the weak reference keeps a client's binder from keeping the
     * service alive, and each call returns silently once the service is gone.
     */
    private static class ServiceBinder extends IForegroundService.Stub {

        private WeakReference<PermanentVideoService> serviceRef;

        public ServiceBinder(PermanentVideoService videoService) {
            this.serviceRef = new WeakReference<>(videoService);
        }

        @Override
        public void stopForegroundNotification(boolean remove) throws RemoteException {
            PermanentVideoService service = serviceRef.get();
            if (service == null) {
                return;
            }
            service.stopForeground(remove);
        }

        @Override
        public void enableDismissReceiver() throws RemoteException {
            PermanentVideoService service = serviceRef.get();
            if (service == null) {
                return;
            }
            service.registerIfEnabled();
        }
    }

    /**
     * Registered only through registerDismissReceiver; on the dismissed action it takes the
     * service out of the foreground and removes its notification.
     */
    private static class DismissReceiver extends BroadcastReceiver {

        private WeakReference<Service> serviceRef;

        public DismissReceiver(Service service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (!TextUtils.equals(action, "com.lannetro.lite.notify.permanent.dismissed")) {
                return;
            }
            Service service = serviceRef.get();
            if (service == null) {
                return;
            }
            try {
                service.stopForeground(true);
                Logger2.debug(TAG, "clear notification success");
            } catch (Exception throwable) {
                Logger2.error(TAG, "stopForeground error:", throwable);
            }
        }
    }
}
