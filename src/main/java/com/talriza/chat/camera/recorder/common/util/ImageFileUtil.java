package com.talriza.chat.camera.recorder.common.util;

import android.graphics.Bitmap;

import com.talriza.chat.common.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files.
 */
public final class ImageFileUtil {
    private static final String TAG = "ImageFileUtil";

    private ImageFileUtil() {
    }

    /** Saves as PNG (lossless) or JPEG at quality 90; returns false when writing fails. */
    public static boolean saveBitmap(Bitmap bitmap, String path, boolean png) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger2.logException(e);
            return false;
        }
    }

    /** Scales the bitmap to width x height (when both are positive) and saves it as JPEG. */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path, int width, int height) {
        if (bitmap == null) {
            return false;
        }
        Bitmap scaled = width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)
                ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
        return saveBitmap(scaled, path, false);
    }
}
