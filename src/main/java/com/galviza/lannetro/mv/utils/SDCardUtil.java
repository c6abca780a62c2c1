package com.galviza.lannetro.mv.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the MV engine writes what it makes: a new file name per call under the app's own
 * external (else internal) files.
 */
public class SDCardUtil {

    private static String newPath(Context context, String dir, String suffix) {
        File base = context.getExternalFilesDir(dir);
        if (base == null) {
            base = new File(context.getFilesDir(), dir);
        }
        base.mkdirs();
        return new File(base, "mv_" + System.currentTimeMillis() + suffix).getAbsolutePath();
    }

    public static String getVideoPath(Context context) {
        return newPath(context, "mv", ".mp4");
    }

    public static String getImagePath(Context context) {
        return newPath(context, "mv", ".jpg");
    }
}
