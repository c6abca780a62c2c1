/*
 * Derives a mime type from a path or URL in two steps. getExtension strips any query and fragment
 * and takes the text after the last dot of the last path segment. getMimeTypeByExtension then asks
 * the platform's MimeTypeMap, falls back to a short built-in table, and answers image/jpeg when
 * nothing matches.
 */
package core.base.common.tools.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Mime types from file names and URLs, by extension.
 */
public final class MimeUtils {
    private MimeUtils() {
    }

    /** The extension of a path or URL (query and fragment dropped), lower case, or "". */
    public static String getExtension(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        // The query is cut before the fragment; for example, "a/b.MP4?x=1#y" becomes "a/b.MP4",
        // which gives "mp4".
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // A dot only in a folder name ("dir.v2/file") or a trailing dot ("file.") yields no
        // extension.
        if (dot <= slash || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static String getMimeTypeByExtension(String extension) {
        // An empty or null extension is treated as a JPEG image, not as unknown.
        if (extension == null || extension.isEmpty()) {
            return "image/jpeg";
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime == null) {
            switch (extension) {
                case "mp4": case "m4v": return "video/mp4";
                case "3gp": return "video/3gpp";
                case "webm": return "video/webm";
                case "gif": return "image/gif";
                case "png": return "image/png";
                case "webp": return "image/webp";
                default: return "image/jpeg";
            }
        }
        return mime;
    }

    public static String getMimeType(String path) {
        return getMimeTypeByExtension(getExtension(path));
    }
}
