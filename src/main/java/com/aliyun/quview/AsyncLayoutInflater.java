package com.aliyun.quview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates a layout on the calling thread, so ViewProvider can run it on its worker threads. The
 * view takes the parent's layout params but is not attached to it. A layout whose views can't be
 * built off the main thread gives null, and the caller inflates it itself.
 */
final class AsyncLayoutInflater {
    private static final String TAG = "AsyncLayoutInflater";
    private final LayoutInflater mInflater;

    AsyncLayoutInflater(Context context) {
        mInflater = LayoutInflater.from(context).cloneInContext(context);
    }

    View inflate(int resId, ViewGroup parent) {
        try {
            return mInflater.inflate(resId, parent, false);
        } catch (RuntimeException e) {
            Log.w(TAG, "Failed to inflate resource in the background", e);
            return null;
        }
    }
}
