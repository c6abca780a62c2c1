package com.melvirex.sdk.ui.pushfloat.tracker;

import com.talriza.chat.message.PushParams;

/**
 * Counts launches that came from tapping the in-app push card (its deep link carries
 * from=push_float) and keeps the message id of the last one.
 */
public final class PushFloatTracker {
    public static final PushFloatTracker INSTANCE = new PushFloatTracker();
    private int launchCount;
    private String lastMessageId;

    private PushFloatTracker() {
    }

    public void onLaunchIntent(PushParams params) {
        if (params != null && "push_float".equals(params.getExtra("from"))) {
            launchCount++;
            lastMessageId = params.getMessageId();
        }
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }
}
