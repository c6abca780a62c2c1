package com.talriza.chat.common.page;

import android.app.Activity;

import com.talriza.chat.base.ui.BaseFragment;

/**
 * The path id that ties the events of one visit of a page together: the page's class and task.
 */
public final class PathIdHelper {
    private PathIdHelper() {
    }

    public static String buildPathId(Activity page) {
        return page.getClass().getSimpleName() + "_" + page.getTaskId() + "_" + Integer.toHexString(System.identityHashCode(page));
    }

    public static String pathId(BaseFragment page) {
        return page.getClass().getSimpleName() + "_" + Integer.toHexString(System.identityHashCode(page));
    }
}
