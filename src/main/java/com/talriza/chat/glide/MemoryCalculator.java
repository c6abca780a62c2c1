package com.talriza.chat.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

/**
 * Bitmap pool and memory cache sizes for this device, as Glide computes them.
 */
public class MemoryCalculator {
    private final MemorySizeCalculator calculator;

    public MemoryCalculator(Context context) {
        calculator = new MemorySizeCalculator.Builder(context).build();
    }

    public int getBitmapPoolSize() {
        return calculator.getBitmapPoolSize();
    }

    public int getMemoryCacheSize() {
        return calculator.getMemoryCacheSize();
    }
}
