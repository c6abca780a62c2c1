package lib.storage.file.util;

import android.content.Context;

import java.io.File;

/**
 * The app's own storage root: its external files folder, else its internal one.
 */
public final class PathUtils {
    private PathUtils() {
    }

    public static File getRootDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
