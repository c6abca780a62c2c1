package app.common.storage.util;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files: the temporary images of the camera and the croppers live in
 * the cache under "images" (shared with the camera app through the FileProvider).
 */
public final class AppStorageUtils {
    public static final Companion Companion = new Companion();

    private AppStorageUtils() {
    }

    public static final class Companion {
        private Companion() {
        }

        public File getTempImageDir(Context context) {
            File dir = new File(context.getCacheDir(), "images");
            dir.mkdirs();
            return dir;
        }
    }
}
