/*
 * Gives GifHandler's native methods Java bodies under Robolectric, backed by Glide's
 * StandardGifDecoder. loadGif reads the whole file, decodes it and returns a handle taken from a
 * counter that starts at 1. The other methods look that handle up in a shared map, and destory
 * removes it and clears its decoder. 0 marks a failed load, so 0 or an unknown or freed handle
 * gives a size of 0, and -1 from both updateFrame and destory. The map and counter are thread-safe
 * types.
 */
package com.ts.sdk.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for libgif.so, GifHandler's native GIF decoder, which can't load on the JVM. Its
 * native methods are done in Java with Glide's GIF decoder, one decoder per handle. Registered
 * for every Robolectric run in robolectric.properties.
 */
@Implements(GifHandler.class)
public class ShadowGifHandler {
    private static final Map<Long, StandardGifDecoder> DECODERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    /**
     * Allocates a new bitmap or array on each request and ignores releases, leaving freed memory
     * to the garbage collector. The decoder uses it for its frame buffers.
     */
    private static final GifDecoder.BitmapProvider BITMAPS = new GifDecoder.BitmapProvider() {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    };

    /** Returns 0 when the file is no readable GIF. */
    @Implementation
    protected static long loadGif(String path) {
        StandardGifDecoder decoder = new StandardGifDecoder(BITMAPS);
        try {
            // A GIF that parses but has no frames also gives 0, so every stored handle has at
            // least one frame.
            if (decoder.read(Files.readAllBytes(Paths.get(path))) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
                return 0;
            }
        } catch (IOException e) {
            return 0;
        }
        long handle = NEXT_HANDLE.getAndIncrement();
        DECODERS.put(handle, decoder);
        return handle;
    }

    @Implementation
    protected static int getWidth(long handle) {
        StandardGifDecoder decoder = DECODERS.get(handle);
        return decoder == null ? 0 : decoder.getWidth();
    }

    @Implementation
    protected static int getHeight(long handle) {
        StandardGifDecoder decoder = DECODERS.get(handle);
        return decoder == null ? 0 : decoder.getHeight();
    }

    /** Copies the next frame into bitmap and returns its delay in ms, or -1 without a frame. */
    @Implementation
    protected static int updateFrame(long handle, Bitmap bitmap) {
        StandardGifDecoder decoder = DECODERS.get(handle);
        if (decoder == null) {
            return -1;
        }
        // advance comes before getNextFrame. The first call moves to frame 0, and later calls step
        // on and wrap back to 0 after the last frame.
        decoder.advance();
        Bitmap frame = decoder.getNextFrame();
        if (frame == null) {
            return -1;
        }
        // Copies only the overlap from the top-left corner. For example, a 100x80 frame into a
        // 60x90 bitmap copies 60x80 pixels, and the rest of the bitmap keeps its old pixels.
        int width = Math.min(frame.getWidth(), bitmap.getWidth());
        int height = Math.min(frame.getHeight(), bitmap.getHeight());
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // Returns the delay of the frame just drawn, in milliseconds as Glide reports it.
        return decoder.getDelay(decoder.getCurrentFrameIndex());
    }

    @Implementation
    protected static int destory(long handle) {
        StandardGifDecoder decoder = DECODERS.remove(handle);
        if (decoder == null) {
            return -1;
        }
        decoder.clear();
        return 0;
    }
}
