/*
 * An overlay view that is added to an activity's android.R.id.content as its last child, so it is
 * drawn above the screen's content, and removed again by dismiss. show records the activity and
 * dismiss clears it, so getActivity is non-null only while the view is shown. The main-thread
 * handler lets a subclass hide the view later by sending message 1.
 */
package com.talriza.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view shown over the top of an activity's content, like a non-modal dialog. Message 1 on
 * {@link #h} dismisses it, so subclasses can hide it after a delay.
 */
public class BaseDialogView extends FrameLayout {
    /**
     * Bound to the main looper so that a delayed dismiss runs on the UI thread, whichever thread
     * sent the message.
     */
    protected final Handler h = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                dismiss();
            }
        }
    };
    /**
     * Set by show and cleared by dismiss.
     */
    private Activity activity;

    public BaseDialogView(Context context) {
        super(context);
    }

    public BaseDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isShow() {
        return getParent() != null;
    }

    /**
     * The view is first detached from any current parent, because a view can have only one parent
     * and addView would throw otherwise.
     */
    public void show(Activity activity) {
        if (isShow()) {
            ((ViewGroup) getParent()).removeView(this);
        }
        this.activity = activity;
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Margins set on the view are kept; with no margin params the overlay takes the full width
        // and wraps its height.
        FrameLayout.LayoutParams frameParams = params instanceof MarginLayoutParams
                ? new FrameLayout.LayoutParams((MarginLayoutParams) params)
                : new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        content.addView(this, frameParams);
    }

    public void dismiss() {
        // Pending dismiss messages are cleared, so a delayed hide sent before this dismiss cannot
        // remove a later show.
        h.removeMessages(1);
        if (isShow()) {
            ((ViewGroup) getParent()).removeView(this);
        }
        activity = null;
    }
}
