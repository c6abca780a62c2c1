package com.talriza.chat.base.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

/**
 * Caches drawables loaded from resources by id; each caller gets its own copy made from the
 * cached constant state. clear() empties the cache (on memory trim).
 */
public final class DrawableLoader {
    private static final DrawableLoader INSTANCE = new DrawableLoader();
    private final SparseArray<Drawable.ConstantState> cache = new SparseArray<>();

    public static DrawableLoader getInstance() {
        return INSTANCE;
    }

    public synchronized Drawable getDrawable(Context context, int resId) {
        Drawable.ConstantState state = cache.get(resId);
        if (state != null) {
            return state.newDrawable(context.getResources());
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null && drawable.getConstantState() != null) {
            cache.put(resId, drawable.getConstantState());
        }
        return drawable;
    }

    public synchronized void clear() {
        cache.clear();
    }
}
