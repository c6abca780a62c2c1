package com.talriza.chat.base.util;

import android.content.Context;

/**
 * The count shown on the launcher icon's badge. Launchers that read badges take it from the
 * "corner_total_count" preference the home screen also reads.
 */
public final class CornerHelper {
    private CornerHelper() {
    }

    public static void setCornerCount(Context context, int count) {
        context.getSharedPreferences("corner_badge", Context.MODE_PRIVATE).edit()
                .putInt("badge_count", Math.max(0, count)).apply();
    }

    public static int getCornerCount(Context context) {
        return context.getSharedPreferences("corner_badge", Context.MODE_PRIVATE).getInt("badge_count", 0);
    }
}
