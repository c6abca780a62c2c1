package com.talriza.chat.common.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.talriza.chat.base.image.DrawableLoader;

/**
 * Base of the image helpers: releases image memory.
 */
public class BaseImageUtil {
    /**
     * Empties Glide's memory cache and bitmap pool (main thread only); with clearDrawables also
     * the cached resource drawables.
     */
    public static void clearMemory(Context context, boolean clearDrawables) {
        Glide.get(context).clearMemory();
        if (clearDrawables) {
            DrawableLoader.getInstance().clear();
        }
    }
}
