package com.talriza.chat.base.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folder on shared storage; SD_DIR ends with a separator.
 */
public final class Common2 {
    public static final String SD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Lannetro" + File.separator;

    private Common2() {
    }

    public static File createDir(Context context, String name) {
        File dir = new File(SD_DIR + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
