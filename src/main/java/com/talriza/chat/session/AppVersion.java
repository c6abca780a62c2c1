package com.talriza.chat.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * The installed version code and the one saved by the previous run; load() saves the current one
 * for the next run.
 */
public final class AppVersion {
    public static long currentVersionCode;
    public static long savedVersionCode;

    private AppVersion() {
    }

    public static void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_version", Context.MODE_PRIVATE);
        savedVersionCode = prefs.getLong("version_code", 0L);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersionCode = info.getLongVersionCode();
        } catch (Exception e) {
            currentVersionCode = 0L;
        }
        if (currentVersionCode != savedVersionCode) {
            prefs.edit().putLong("version_code", currentVersionCode).apply();
        }
    }
}
