/*
 * Holds the permission arrays the app asks for and tests them against the context with
 * ContextCompat. The storage set is picked once, when the class loads, from the running SDK level.
 * PERMISSIONS is the same array object, not a copy, so both names hold the same entries. The
 * checks that take no array all end in hasPermissions with one of these arrays, and isAllGranted
 * reads the int results a request returns.
 */
package com.talriza.chat.common.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Permission sets of the app and checks on them. Storage means the media read permissions on
 * Android 13 and later, the external storage ones before.
 */
public final class PermissionUtils {

    public static final String[] STORAGE_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    /** The permissions the media screens need: storage. */
    public static final String[] PERMISSIONS = STORAGE_PERMISSIONS;

    private PermissionUtils() {
    }

    /**
     * Stops at the first permission not granted, and an empty array passes as true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context) {
        return hasPermissions(context, PERMISSIONS);
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermissions(context, STORAGE_PERMISSIONS);
    }

    public static boolean hasPermission(Context context) {
        return hasStoragePermission(context);
    }

    public static boolean hasPhotoPermission(Context context) {
        return hasStoragePermission(context);
    }

    /** Whether every result is a grant (false for none). */
    public static boolean isAllGranted(int[] grantResults) {
        // Unlike hasPermissions, an empty result set counts as denied, so an interrupted request
        // never reads as granted. Results {0, -1} fail at the second entry.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(int[] grantResults) {
        return isAllGranted(grantResults);
    }
}
