// Stand-in for Firebase Cloud Messaging's service base (com.google.firebase:firebase-messaging,
// not loadable here): the hooks a subclass overrides. Messages reach it through
// onMessageReceived, as FCM would deliver them.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
