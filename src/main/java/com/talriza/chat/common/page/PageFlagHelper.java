/*
 * Each method reads one live property of the given activity at the moment of the call; nothing is
 * cached. The page must not be null.
 */
package com.talriza.chat.common.page;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

/**
 * A page's kind, read from the activity itself: launcher entry, main screen, translucent window,
 * dark status bar icons.
 */
public final class PageFlagHelper {
    private PageFlagHelper() {
    }

    public static boolean isDarkStatusBar(Activity page) {
        // LIGHT_STATUS_BAR means dark icons over a light bar.
        return (page.getWindow().getDecorView().getSystemUiVisibility() & android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    public static boolean isLauncher(Activity page) {
        Intent intent = page.getIntent();
        // True only when the intent has both the MAIN action and the LAUNCHER category; a null
        // intent gives false.
        return intent != null && Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }

    public static boolean isMain(Activity page) {
        // True when the activity is the first one in its task.
        return page.isTaskRoot();
    }

    public static boolean isTranslucent(Activity page) {
        return (page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }
}
