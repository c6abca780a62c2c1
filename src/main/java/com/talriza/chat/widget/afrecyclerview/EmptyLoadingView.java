/*
 * Centres a platform spinner that is shown in state 0 and hidden in any other state.
 */
package com.talriza.chat.widget.afrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The first-load spinner of AfRecyclerView. States: 0 loading, 1 done.
 */
public class EmptyLoadingView extends FrameLayout {
    private final ProgressBar progressBar;

    public EmptyLoadingView(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setState(int state) {
        // Any value other than 0 hides the spinner, not only 1.
        progressBar.setVisibility(state == 0 ? VISIBLE : GONE);
    }
}
