package com.talriza.chat.base.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folder on shared storage; SD_DIR ends with a separator.
 */
public final class Common2 {
    public static final String SD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Lannetro" + File.separator;

    private Common2() {
    }

    /**
     * Makes SD_DIR/name and copies into it the files of the app's asset folder of that name that
     * it lacks (the bundled offline videos and their covers).
     */
    public static File createDir(Context context, String name) {
        File dir = new File(SD_DIR + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        copyAssets(context, name, dir);
        return dir;
    }

    private static void copyAssets(Context context, String asset, File target) {
        try {
            String[] children = context.getAssets().list(asset);
            if (children != null && children.length > 0) {
                for (String child : children) {
                    copyAssets(context, asset + "/" + child, new File(target, child));
                }
            } else if (!target.exists()) {
                target.getParentFile().mkdirs();
                try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    target.delete();
                    throw e;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
