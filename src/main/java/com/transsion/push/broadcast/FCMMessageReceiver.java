package com.transsion.push.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.melvirex.sdk.main.PushMessageHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The push SDK's receiver of a forwarded FCM message (action com.google.android.c2dm.intent.RECEIVE):
 * the message's string extras are the payload handed to the app's push handler.
 */
public class FCMMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String) {
                map.put(key, (String) value);
            }
        }
        PushMessageHandler.handleTcmMessage(context, new Gson().toJson(map));
    }
}
