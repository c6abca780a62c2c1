package com.talriza.chat.helper;

import android.widget.TextView;

/**
 * Shows a description folded to {@link #FOLDED_LINES} lines; a tap unfolds or folds it. The page
 * posts it to the view and keeps it (via {@link #setRunnable}) as its pending runnable.
 */
public class ExpandTextRunnable implements Runnable {
    private static final int FOLDED_LINES = 2;
    private final TextView textView;
    private final String text;
    private Runnable runnable;

    public ExpandTextRunnable(TextView textView, String text) {
        this.textView = textView;
        this.text = text;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        textView.setText(text);
        textView.setMaxLines(FOLDED_LINES);
        textView.setOnClickListener(v -> textView.setMaxLines(
                textView.getMaxLines() == FOLDED_LINES ? Integer.MAX_VALUE : FOLDED_LINES));
    }
}
