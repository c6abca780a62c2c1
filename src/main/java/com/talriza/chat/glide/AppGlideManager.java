package com.talriza.chat.glide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide.with that falls back to the application context when the activity is already finishing
 * or destroyed, where Glide.with(activity) would throw.
 */
public final class AppGlideManager {
    private AppGlideManager() {
    }

    public static RequestManager with(Context context) {
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return Glide.with(context.getApplicationContext());
            }
        }
        return Glide.with(context);
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }
}
