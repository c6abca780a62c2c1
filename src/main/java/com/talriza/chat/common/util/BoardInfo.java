package com.talriza.chat.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.talriza.chat.account.AccountManager;
import com.talriza.chat.common.app.AppContextHolder;

/**
 * Device facts (main board, total RAM) and whether the user accepted the privacy terms.
 */
public final class BoardInfo {

    public static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";

    private BoardInfo() {
    }

    /** Whether the privacy terms are accepted (they are unless the user declined them). */
    public static boolean check(Context context) {
        return AccountManager.getInstance().getBoolean(KEY_PRIVACY_ACCEPTED, true);
    }

    public static String getMainBoard() {
        return Build.BOARD;
    }

    /** Total RAM in GB, 0 when unknown. */
    public static double getTotalMemory() {
        Context context = AppContextHolder.getAppContext();
        ActivityManager am = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / (1024.0 * 1024.0 * 1024.0);
    }
}
