package com.talriza.chat.common;

import com.lannetro.lite.R;

/**
 * The attribute set of AfRecyclerView and the index of each attribute in it.
 */
public final class StyleableAttrs {
    private StyleableAttrs() {
    }

    public static final int[] afRecyclerView = {R.attr.arv_error_text};
    public static final int afRecyclerViewErrorText = 0;
}
