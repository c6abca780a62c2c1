package com.talriza.chat.glide;

import android.graphics.Bitmap;

/**
 * Result of a bitmap load.
 */
public interface ImageCallback {
    void onFailed();

    void onSuccess(Bitmap bitmap);
}
