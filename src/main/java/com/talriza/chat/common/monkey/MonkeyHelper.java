package com.talriza.chat.common.monkey;

import android.app.Activity;
import android.app.ActivityManager;

/**
 * Under a monkey test run, pages that would leave the app (web pages, receivers) close.
 */
public final class MonkeyHelper {
    private MonkeyHelper() {
    }

    public static boolean shouldCloseInMonkey(Activity page) {
        return ActivityManager.isUserAMonkey();
    }

    public static boolean shouldExcludeReceiver(Activity page) {
        return ActivityManager.isUserAMonkey();
    }
}
