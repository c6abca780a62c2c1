package com.aliyun.quview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates a layout on the calling thread, so ViewProvider can run it on its worker threads. The
 * view takes the parent's layout params but is not attached to it.
 */
final class AsyncLayoutInflater {
    private final LayoutInflater mInflater;

    AsyncLayoutInflater(Context context) {
        mInflater = LayoutInflater.from(context).cloneInContext(context);
    }

    View inflate(int resId, ViewGroup parent) {
        return mInflater.inflate(resId, parent, false);
    }
}
