/*
 * A Glide bitmap transformation that copies the source into a pooled bitmap of the same size and
 * paints one colour over all of it. The colour is part of equality, the hash code and the disk
 * cache key, so each colour is cached as a separate result.
 */
package com.talriza.chat.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Draws one ARGB colour over the whole image (e.g. a translucent dark layer).
 */
public class ColorOverlayTransformation extends BitmapTransformation {
    private static final String ID = "com.talriza.chat.glide.ColorOverlayTransformation";
    private final int color;

    public ColorOverlayTransformation(Context context, int color) {
        this.color = color;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // getConfig can return null for some bitmaps; ARGB_8888 is used in that case.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        // The result keeps the source's size; outWidth and outHeight are not used.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), config);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        // drawColor blends source-over, so the colour's alpha sets how much of the image still
        // shows: 0x80000000 darkens it by about half.
        canvas.drawColor(color);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColorOverlayTransformation && ((ColorOverlayTransformation) o).color == color;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + color;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + color).getBytes(StandardCharsets.UTF_8));
    }
}
