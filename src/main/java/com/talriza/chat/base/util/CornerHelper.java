package com.talriza.chat.base.util;

import android.content.Context;

import com.talriza.chat.account.AccountManager;

/**
 * The count shown on the launcher icon's badge. Launchers that read badges take it from the
 * "corner_total_count" preference the home screen also reads.
 */
public final class CornerHelper {
    private CornerHelper() {
    }

    public static void setCornerCount(Context context, int count) {
        AccountManager.getInstance().putInt("corner_total_count", Math.max(0, count));
    }

    public static int getCornerCount(Context context) {
        return AccountManager.getInstance().getInt("corner_total_count", 0);
    }
}
