package com.talriza.chat.widget.afrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The load-more footer of AfRecyclerView. States: 0 loading, 1 complete, 2 no more, 3 ready.
 */
public class LoadMoreFooter extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView text;
    private int noMoreTextVisibility = VISIBLE;

    public LoadMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context);
        text = new TextView(context);
        addView(progressBar);
        addView(text);
        setState(1);
    }

    public void setProgressStyle(int style) {
        // one progress look for every style
    }

    /** The visibility (View.VISIBLE, GONE...) of the "no more" text once the list is complete. */
    public void setNoMoreTextVisible(int visibility) {
        noMoreTextVisibility = visibility;
    }

    public void onFooterAttached() {
        setVisibility(VISIBLE);
    }

    public void setState(int state) {
        progressBar.setVisibility(state == 0 ? VISIBLE : GONE);
        text.setText(state == 0 ? "Loading..." : state == 2 ? "No more" : "");
        setVisibility(state == 0 ? VISIBLE : state == 2 ? noMoreTextVisibility : GONE);
    }
}
