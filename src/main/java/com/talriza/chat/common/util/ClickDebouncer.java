package com.talriza.chat.common.util;

import android.os.SystemClock;
import android.view.View;

import androidx.lifecycle.Lifecycle;

/**
 * Drops clicks that follow the last accepted one within {@link #INTERVAL_MS}, across all the
 * views that share it, and every click once its lifecycle is destroyed.
 */
public class ClickDebouncer {

    public static final long INTERVAL_MS = 500;

    private final Lifecycle lifecycle;
    private long lastClickTime;

    public ClickDebouncer(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    /** True when the click on {@code view} is to be dropped; otherwise records it. */
    public boolean isFastClick(View view) {
        return isFastClick(view, INTERVAL_MS);
    }

    /** Like {@link #isFastClick(View)} with its own interval. */
    public boolean isFastClick(View view, long intervalMs) {
        if (lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return true;
        }
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Forgets the last click, so the next one passes. */
    public void reset() {
        lastClickTime = 0;
    }
}
