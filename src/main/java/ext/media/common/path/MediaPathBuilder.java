package ext.media.common.path;

import android.os.Environment;

import com.talriza.chat.VshowApplication;

import java.io.File;

/**
 * Where the app saves media it made for the user's gallery (type 3000: made videos).
 */
public final class MediaPathBuilder {
    public static final MediaPathBuilder INSTANCE = new MediaPathBuilder();

    private MediaPathBuilder() {
    }

    /** The name the saved copy of source gets: the app's prefix, the time, the type's extension. */
    public String buildMediaPath(int type, String source, String mimeType) {
        String extension = mimeType != null && mimeType.startsWith("image") ? ".jpg" : ".mp4";
        return "Lannetro_" + type + "_" + System.currentTimeMillis() + extension;
    }

    /** The full path in the gallery folder of the type. */
    public String buildSavePath(int type, String name) {
        File dir = VshowApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(VshowApplication.getInstance().getFilesDir(), "movies");
        }
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }
}
