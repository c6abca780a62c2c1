package com.talriza.chat.common;

import com.lannetro.lite.R;

/**
 * Layouts that the common widgets inflate by default.
 */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int defaultEmptyView = R.layout.af_default_empty_view;
}
