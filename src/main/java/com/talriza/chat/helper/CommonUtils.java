package com.talriza.chat.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talriza.chat.utils.CountryUtils;

/** Small checks of the pages: installed apps, audio length, network error codes. */
public final class CommonUtils {
    private CommonUtils() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The length in ms of the audio file at {@code path}, 0 when it can't be read. */
    public static int getAudioDuration(Context context, String path) {
        return CountryUtils.getDuration(context, path);
    }

    /** Whether a request failed for want of network (HttpUtils reports -99 and -101). */
    public static boolean isNetworkError(int code) {
        return code == -99 || code == -101;
    }
}
