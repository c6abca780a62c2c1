/*
 * Saves a Bitmap as a PNG file, creating missing parent directories first.
 */
package com.galviza.lannetro.process.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class PngUtil {

    /** Writes the bitmap as PNG (alpha kept); 0 on success, -1 otherwise. */
    public static int savePngFromBitmap(String filePath, Bitmap bitmap) {
        // Null input returns -1 before anything touches the disk.
        if (filePath == null || bitmap == null) {
            return -1;
        }
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored. A false result from compress and
            // any exception both give -1, and try-with-resources closes the stream either way.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
