package lib.download.common.util;

import com.lannetro.download.dao.DownLoadSource;
import com.talriza.chat.common.app.AppContextHolder;

import java.io.File;

/**
 * Where the download core puts its files: one folder per download type in the app's files dir.
 */
public final class DownloadFileUtils {
    private DownloadFileUtils() {
    }

    /** The folder of one download type, ending with a separator. */
    public static String getDownloadDir(int type) {
        File dir = new File(AppContextHolder.getAppContext().getFilesDir(), "download" + File.separator + type);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** The source's file name, else the last part of its URL without the query. */
    public static String getFileName(DownLoadSource source) {
        if (source.getFileName() != null && !source.getFileName().isEmpty()) {
            return source.getFileName();
        }
        String url = source.getSourcePath() == null ? "" : source.getSourcePath();
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        return name.isEmpty() ? Integer.toHexString(url.hashCode()) : name;
    }
}
