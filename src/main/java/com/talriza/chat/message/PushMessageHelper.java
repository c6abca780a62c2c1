package com.talriza.chat.message;

import android.content.Intent;
import android.net.Uri;

/**
 * Keeps the push a launch came with (its parameters and the referrer link) for the screens that
 * open after the launch screens.
 */
public final class PushMessageHelper {
    private static final PushMessageHelper INSTANCE = new PushMessageHelper();
    private PushParams pending;
    private Uri referrer;

    public static PushMessageHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void handleIntent(Intent intent, Uri referrer) {
        if (intent == null) {
            return;
        }
        PushParams params = new PushParams(intent);
        if (params.getType() != null || params.getMessageId() != null) {
            pending = params;
            this.referrer = referrer;
        }
    }

    /** The push waiting to be handled, handed out once. */
    public synchronized PushParams takePending() {
        PushParams params = pending;
        pending = null;
        return params;
    }

    public synchronized Uri getReferrer() {
        return referrer;
    }
}
