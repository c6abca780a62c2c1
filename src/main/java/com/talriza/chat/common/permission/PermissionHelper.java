package com.talriza.chat.common.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

/**
 * Asks for permissions. The static forms ask with the given code (1002 when none is given) and the
 * activity handles the result; an instance asks with a callback that it calls from the
 * activity's forwarded {@link #onRequestPermissionsResult}.
 */
public class PermissionHelper {

    public static final int REQUEST_CODE = 1002;

    /** The outcome of an instance request. */
    public interface PermissionCallback {
        void onGranted();

        /**
         * @param onceForever the user chose "don't ask again"
         * @param permissions the denied permissions, comma separated
         */
        void onDenied(boolean onceForever, String permissions);
    }

    private PermissionCallback pendingCallback;
    private int pendingCode = -1;

    public static boolean hasStoragePermission(Activity activity) {
        return PermissionUtils.hasStoragePermission(activity);
    }

    public static boolean isPermissionGranted(Activity activity) {
        return PermissionUtils.hasStoragePermission(activity);
    }

    /** True when the camera is granted; otherwise asks for it (code 1005) and returns false. */
    public static boolean hasCameraPermission(Activity activity) {
        return requestIfNeeded(activity, PermissionUtils.CAMERA_PERMISSIONS, 1005);
    }

    /** True when storage is granted; otherwise asks for it (code 1002) and returns false. */
    public static boolean checkStoragePermission(Activity activity) {
        return requestIfNeeded(activity, PermissionUtils.STORAGE_PERMISSIONS, REQUEST_CODE);
    }

    /** True when all {@code permissions} are granted; otherwise asks for them and returns false. */
    public static boolean requestIfNeeded(Activity activity, String[] permissions, int requestCode) {
        if (PermissionUtils.hasPermissions(activity, permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermissions(Activity activity) {
        requestPermissions(activity, PermissionUtils.PERMISSIONS, REQUEST_CODE);
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        requestPermissions(activity, PermissionUtils.STORAGE_PERMISSIONS, requestCode);
    }

    public static void requestPhotoPermission(Activity activity) {
        requestPermissions(activity, PermissionUtils.STORAGE_PERMISSIONS, REQUEST_CODE);
    }

    /** Opens the app's system settings page, for a permission denied for good. */
    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openSettings(Activity activity, int requestCode) {
        openAppSettings(activity, requestCode);
    }

    public static void openPermissionSettings(Activity activity, int requestCode) {
        openAppSettings(activity, requestCode);
    }

    /** Asks for {@code permissions}; {@code callback} hears the outcome (at once when granted). */
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        if (PermissionUtils.hasPermissions(activity, permissions)) {
            callback.onGranted();
            return;
        }
        pendingCallback = callback;
        pendingCode = REQUEST_CODE;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /** To be called from the activity's onRequestPermissionsResult. */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != pendingCode || pendingCallback == null) {
            return;
        }
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        pendingCode = -1;
        if (PermissionUtils.isAllGranted(grantResults)) {
            callback.onGranted();
            return;
        }
        StringBuilder denied = new StringBuilder();
        boolean forever = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (denied.length() > 0) {
                    denied.append(',');
                }
                denied.append(permissions[i]);
                forever |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        callback.onDenied(forever, denied.toString());
    }
}
