package com.talriza.chat.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvirex.sdk.main.PushMessageHandler;
import com.talriza.chat.executor.ExecutorManager;
import com.transsion.push.PushManager;

/**
 * The app's receiver for the push SDK's broadcasts: a new token (reported off the main thread) and
 * a received message go to PushMessageHandler.
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PushManager.ACTION_NEW_TOKEN.equals(action)) {
            String token = intent.getStringExtra("EXTRA_TOKEN");
            ExecutorManager.getInstance().getIoExecutor().execute(() -> PushMessageHandler.handleNewToken(context, token));
        } else if (PushManager.ACTION_PUSH_RECEIVED.equals(action)) {
            PushMessageHandler.handleMessage(context, intent.getStringExtra("EXTRA_PUSH_DATA"));
        }
    }
}
