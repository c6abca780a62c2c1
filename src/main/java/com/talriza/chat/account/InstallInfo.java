package com.talriza.chat.account;

import android.content.Context;

/**
 * When the app was first installed, as the package manager tells it (0 until read).
 */
public final class InstallInfo {
    public static long firstInstallTime;

    private InstallInfo() {
    }

    public static void load(Context context) {
        try {
            firstInstallTime = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            firstInstallTime = 0L;
        }
    }
}
