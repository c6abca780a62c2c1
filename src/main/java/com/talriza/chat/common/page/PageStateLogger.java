/*
 * Writes a page's path id into its saved-state bundle under one key and, when the page is
 * re-created with that bundle, logs the stored id beside the page's class name. Activities get the
 * id from buildPathId and fragments from pathId. A null bundle is skipped on either side.
 */
package com.talriza.chat.common.page;

import android.app.Activity;
import android.os.Bundle;

import com.talriza.chat.base.ui.BaseFragment;
import com.talriza.chat.common.log.Logger2;

/**
 * Keeps a page's path id across a re-creation of the page, and logs it.
 */
public final class PageStateLogger {
    private static final String KEY_PATH_ID = "page_path_id";

    private PageStateLogger() {
    }

    public static void saveInstanceState(Activity page, Bundle outState) {
        if (outState != null) {
            outState.putString(KEY_PATH_ID, PathIdHelper.buildPathId(page));
        }
    }

    public static void restoreInstanceState(Activity page, Bundle savedState) {
        if (savedState != null) {
            // The logged id is the one made for the earlier instance. getString gives null when
            // the key was never saved.
            Logger2.debug("PageStateLogger", page.getClass().getSimpleName() + " restored " + savedState.getString(KEY_PATH_ID));
        }
    }

    public static void save(BaseFragment page, Bundle outState) {
        if (outState != null) {
            outState.putString(KEY_PATH_ID, PathIdHelper.pathId(page));
        }
    }

    public static void restore(BaseFragment page, Bundle savedState) {
        if (savedState != null) {
            Logger2.debug("PageStateLogger", page.getClass().getSimpleName() + " restored " + savedState.getString(KEY_PATH_ID));
        }
    }
}
