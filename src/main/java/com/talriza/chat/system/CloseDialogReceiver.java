package com.talriza.chat.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the system dialogs being closed (home or recent-apps key) and app errors, and keeps the
 * reason of the last one.
 */
public class CloseDialogReceiver extends BroadcastReceiver {
    public static volatile String lastReason;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            lastReason = intent.getStringExtra("reason");
        } else {
            lastReason = intent.getAction();
        }
    }
}
