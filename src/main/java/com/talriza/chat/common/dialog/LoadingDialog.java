/*
 * Builds its whole view in code: a centred vertical layout holding a spinner, a 0–100 horizontal
 * bar and a cancel label, the last two hidden at first. Callers show and hide it through
 * showDialog and dismissDialog, which do nothing when it is already in that state. updateProgress
 * swaps the spinner for the bar, and setOnCancelClickListener reveals the label.
 */
package com.talriza.chat.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A waiting dialog: a spinner, or a progress bar once progress is known, with a cancel button.
 * onCancel runs when the user cancels it.
 */
public class LoadingDialog extends Dialog {
    private final ProgressBar spinner;
    private final ProgressBar progressBar;
    private final TextView cancelButton;

    public LoadingDialog(Context context) {
        // The default can be cancelled with the back key but not by touching outside, and has no
        // cancel callback. The cast picks the Function0 constructor, because a bare null would
        // match both four-argument constructors.
        this(context, true, false, (Function0<Unit>) null);
    }

    public LoadingDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside, Function0<Unit> onCancel) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 24dp to pixels, truncated. For example, at density 3.0 this gives 72 px of
        // padding and 36 px above the cancel label.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        spinner = new ProgressBar(context);
        // The horizontal style attribute is what makes this a bar; without it this would be a
        // second indeterminate spinner, and setProgress would show nothing.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100, the value passed to updateProgress reads as a percent.
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        cancelButton = new TextView(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setPadding(0, padding / 2, 0, 0);
        cancelButton.setVisibility(View.GONE);
        layout.addView(spinner);
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(cancelButton);
        setContentView(layout);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        if (onCancel != null) {
            // A cancel listener fires on back key, outside touch or cancel(), but not on a plain
            // dismiss().
            setOnCancelListener(dialog -> onCancel.invoke());
        }
    }

    public LoadingDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside, OnDismissListener onDismiss) {
        // Passes no cancel callback. The dismiss listener fires on every dismissal, including one
        // caused by a cancel.
        this(context, cancelable, cancelOnTouchOutside, (Function0<Unit>) null);
        setOnDismissListener(onDismiss);
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /** Shows a cancel button that runs listener. */
    public void setOnCancelClickListener(Function1<View, Unit> listener) {
        cancelButton.setVisibility(View.VISIBLE);
        // Adapts the Kotlin function to a click listener and drops its Unit result. Tapping the
        // label does not close the dialog here; the listener has to do that.
        cancelButton.setOnClickListener(listener::invoke);
    }

    /** Switches from the spinner to a progress bar at percent. */
    public void updateProgress(int percent) {
        // The switch is one-way: nothing in this class shows the spinner again.
        spinner.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(percent);
    }
}
