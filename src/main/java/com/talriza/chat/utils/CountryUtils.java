package com.talriza.chat.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.palette.graphics.Palette;

import com.lannetro.common.me.bean.AfVideoInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Helpers around the device's country, content URIs and media files.
 */
public final class CountryUtils {

    /** Markets where some devices need the window fix of the player. */
    private static final Set<String> SPECIAL_COUNTRIES = new HashSet<>(Arrays.asList("ng", "ke", "gh", "tz", "ug", "et"));
    private static final int PAGE_SIZE = 10;

    private CountryUtils() {
    }

    /** Whether the SIM's country is one of {@link #SPECIAL_COUNTRIES}. */
    public static boolean isSpecialCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        return !TextUtils.isEmpty(iso) && SPECIAL_COUNTRIES.contains(iso.toLowerCase(Locale.US));
    }

    /** Opens the system's network settings. */
    public static void openNetworkSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The number of pages of {@link #PAGE_SIZE} that {@code videos} fill. */
    public static long computeCurrentPage(List<AfVideoInfo> videos) {
        return videos == null ? 0 : (videos.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    public static Palette.Swatch getDominantSwatch(Palette palette) {
        return palette == null ? null : palette.getDominantSwatch();
    }

    /** The duration in ms of the media file at {@code path}, 0 when it can't be read. */
    public static int getDuration(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }

    /**
     * The file path behind {@code uri}: a file URI's path, an external-storage document's file,
     * or the data column of a content URI; null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())
                && DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    return index >= 0 ? cursor.getString(index) : null;
                }
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String resolveExternalStorageUri(Context context, Uri uri) {
        return getPath(context, uri);
    }
}
