package com.talriza.chat.common;

import android.content.Context;

import java.io.File;

public class FilePathUtil {

    /** A new file for a video thumbnail in the app's cache. */
    public static String getThumbnailPath(Context context) {
        File dir = new File(context.getCacheDir(), "thumbnail");
        dir.mkdirs();
        return new File(dir, "thumb_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }
}
