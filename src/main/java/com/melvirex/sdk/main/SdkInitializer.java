package com.melvirex.sdk.main;

import android.content.Context;

import com.transsion.push.PushManager;

/**
 * Sets up the push SDK when the main-process provider is created, before any push query reaches it.
 */
public final class SdkInitializer {
    private SdkInitializer() {
    }

    public static void init(Context context) {
        if (context != null) {
            PushManager.getInstance().init(context);
        }
    }
}
