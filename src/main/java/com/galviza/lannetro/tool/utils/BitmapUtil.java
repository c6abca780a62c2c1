/*
 * Bitmap helpers that each stand alone: wrapping a read-back RGBA buffer, decoding a file and
 * centre-cropping it, mirroring, JPEG saving, and trimming a matted picture to its non-transparent
 * box. Helpers that return a new bitmap free the input only where noted below.
 */
package com.galviza.lannetro.tool.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BitmapUtil {

    /** An RGBA pixel buffer as read by glReadPixels (rows bottom-up) to a bitmap. */
    public static Bitmap getBitmapFromBuffer(ByteBuffer buffer, int width, int height) {
        if (buffer == null || width <= 0 || height <= 0) {
            return null;
        }
        // Rewind so the copy starts at byte 0 whatever position the caller left; the buffer must
        // hold at least width*height*4 bytes.
        buffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    /** Decodes the file and centre-crops it to the target size (scaled to cover it). */
    public static Bitmap cropBitmapFromFile(File file, int targetWidth, int targetHeight) {
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (source == null || targetWidth <= 0 || targetHeight <= 0) {
            return source;
        }
        // The larger ratio makes the scaled source cover the target in both directions. Example:
        // 1000x500 to 200x200 gives scale 0.4, a 500x500 crop window, left 250 and top 0.
        float scale = Math.max(targetWidth / (float) source.getWidth(), targetHeight / (float) source.getHeight());
        int cropWidth = Math.round(targetWidth / scale);
        int cropHeight = Math.round(targetHeight / scale);
        int left = (source.getWidth() - cropWidth) / 2;
        int top = (source.getHeight() - cropHeight) / 2;
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, new Rect(left, top, left + cropWidth, top + cropHeight),
                new Rect(0, 0, targetWidth, targetHeight), null);
        // Past this point the decoded source is freed; only the crop is returned.
        source.recycle();
        return result;
    }

    public static Bitmap flipBitmap(Bitmap bitmap, boolean horizontal, boolean vertical, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // With neither flag the matrix is identity and createBitmap may return the same object, so
        // the input is recycled only when a copy was made.
        if (recycle && flipped != bitmap) {
            bitmap.recycle();
        }
        return flipped;
    }

    /** Writes a JPEG; 0 on success, -1 otherwise. */
    public static int saveBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return -1;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * The part of a matted picture that holds the subject (its non-transparent bounds); the whole
     * picture when it is not a sticker or has no opaque pixel.
     */
    public static Bitmap cutStickerBitmap(Bitmap bitmap, boolean isSticker) {
        if (bitmap == null || !isSticker) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The box starts inverted (left at width, right at -1) so the first opaque pixel sets all
        // four bounds; right still -1 after the scan means none was found.
        int left = width, top = height, right = -1, bottom = -1;
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                // The unsigned shift leaves the alpha byte as 0..255; any alpha above zero counts
                // as subject.
                if ((row[x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return bitmap;
        }
        // Bounds are inclusive: opaque columns 3 to 7 give width 5.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
