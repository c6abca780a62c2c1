package com.talriza.chat.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

/**
 * Shows one toast at a time on the main thread; a new one replaces the one showing. The forms
 * with a Lifecycle cancel their toast when that lifecycle is destroyed.
 */
public class ToastUtils {

    private static final int LONG_THRESHOLD_MS = 2000;
    private static final ToastUtils INSTANCE = new ToastUtils();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toast current;

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void show(Context context, String message) {
        show(null, context, message, Toast.LENGTH_SHORT, -1, 0);
    }

    public void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public void show(Context context, int resId, int durationMs) {
        show(null, context, context.getString(resId), durationMs, -1, 0);
    }

    public void show(Lifecycle lifecycle, Context context, int resId) {
        show(lifecycle, context, context.getString(resId));
    }

    public void show(Lifecycle lifecycle, Context context, String message) {
        show(lifecycle, context, message, Toast.LENGTH_SHORT, -1, 0);
    }

    /**
     * Shows {@code message} for {@code durationMs} (a Toast length constant or ms). A
     * non-negative {@code xOffset} puts it at the top, offset by x and y.
     */
    public void show(Lifecycle lifecycle, Context context, String message, int durationMs, int xOffset, int yOffset) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        int length = durationMs == Toast.LENGTH_LONG || durationMs > LONG_THRESHOLD_MS
                ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Runnable showIt = () -> {
            if (current != null) {
                current.cancel();
            }
            Toast toast = Toast.makeText(appContext, message, length);
            if (xOffset >= 0) {
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, xOffset, yOffset);
            }
            current = toast;
            toast.show();
            if (lifecycle != null) {
                lifecycle.addObserver((LifecycleEventObserver) (owner, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        toast.cancel();
                    }
                });
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showIt.run();
        } else {
            mainHandler.post(showIt);
        }
    }

    public void showWithLifecycle(Lifecycle lifecycle, Context context, int resId) {
        show(lifecycle, context, resId);
    }

    public void showToast(Context context, int resId) {
        show(context, resId);
    }

    public void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public void showShort(Context context, int resId) {
        show(context, resId);
    }

    public void showLong(Context context, int resId) {
        show(null, context, context.getString(resId), Toast.LENGTH_LONG, -1, 0);
    }

    /** Cancels the toast showing. */
    public void release() {
        mainHandler.post(() -> {
            if (current != null) {
                current.cancel();
                current = null;
            }
        });
    }
}
