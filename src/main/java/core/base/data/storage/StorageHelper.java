package core.base.data.storage;

import android.os.Environment;

import java.io.File;

/**
 * Where saved statuses go: one folder per source type (1 WhatsApp, 2 Instagram, 3 Facebook,
 * 4 Twitter, else other) under the public Download folder.
 */
public final class StorageHelper {
    public static final StorageHelper INSTANCE = new StorageHelper();

    private StorageHelper() {
    }

    public String getSaveDir(int sourceType) {
        String name;
        switch (sourceType) {
            case 1: name = "WhatsApp"; break;
            case 2: name = "Instagram"; break;
            case 3: name = "Facebook"; break;
            case 4: name = "Twitter"; break;
            default: name = "Other"; break;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "StatusSaver" + File.separator + name);
        return dir.getAbsolutePath();
    }

    public String buildPath(int sourceType, String name) {
        return getSaveDir(sourceType) + File.separator + name;
    }

    /** A stable file name for a remote URL: its hash and the extension of its mime type. */
    public String buildFileName(int sourceType, String url, String mimeType) {
        String ext = "jpg";
        if (mimeType != null && mimeType.contains("/")) {
            ext = mimeType.substring(mimeType.indexOf('/') + 1);
            if ("jpeg".equals(ext)) {
                ext = "jpg";
            }
        }
        return sourceType + "_" + Integer.toHexString(String.valueOf(url).hashCode()) + "." + ext;
    }
}
