/*
 * A pull-to-refresh header whose visible height is its layout height, starting at 0. The list
 * feeds finger movement to onMove, which grows or shrinks the header and switches between pull and
 * release states around a 60dp trigger height. releaseAction, called when the finger lifts, starts
 * a refresh if the header was pulled past the trigger, and animates to the trigger height or
 * closed. startRefreshing opens the header from code, and refreshComplete shows the done state and
 * closes it again.
 */
package com.talriza.chat.widget.afrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The pull-to-refresh header of AfRecyclerView. States: 0 pulling, 1 release to refresh,
 * 2 refreshing, 3 done. Its visible height follows the finger.
 */
public class RefreshHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    /**
     * The pull distance, 60dp (120 px at density 2), that arms a refresh and at which the header
     * rests while refreshing.
     */
    private final int triggerHeight;
    private final ImageView arrowView;
    private final ProgressBar progressBar;
    private final TextView statusText;
    /**
     * States are ordered so that "state < STATE_REFRESHING" means the user is still pulling.
     */
    private int state = STATE_NORMAL;

    public RefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        arrowView = new ImageView(context);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        statusText = new TextView(context);
        addView(arrowView);
        addView(progressBar);
        addView(statusText);
        // A height of 0 keeps the header hidden until it is pulled.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    public void setProgressStyle(int style) {
        // one progress look for every style
    }

    public void setArrowImageView(int resId) {
        arrowView.setImageResource(resId);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // The arrow shows in states 0 and 1; the spinner shows only while refreshing.
        arrowView.setVisibility(state < STATE_REFRESHING ? VISIBLE : GONE);
        progressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        statusText.setText(state == STATE_NORMAL ? "Pull to refresh" : state == STATE_RELEASE_TO_REFRESH
                ? "Release to refresh" : state == STATE_REFRESHING ? "Refreshing..." : "Refresh done");
    }

    public int getVisibleHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before layout params are set the header counts as closed; negative heights such as
        // WRAP_CONTENT count as 0.
        return params == null ? 0 : Math.max(params.height, 0);
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Clamped so that moving back up past closed leaves the header at 0 instead of a negative
        // height.
        params.height = Math.max(height, 0);
        setLayoutParams(params);
    }

    /**
     * A closed header opens only on a downward move (delta > 0); once it is open, moves in either
     * direction resize it.
     */
    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            // During a refresh or the done state the height still follows the finger, but the
            // state is left alone.
            if (state < STATE_REFRESHING) {
                // For example, with a trigger of 120 px, visible 100 and delta 30 give 130, which
                // is past the trigger, so the state becomes release-to-refresh.
                setState(getVisibleHeight() > triggerHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /** Called when the finger lifts: true when that starts a refresh. */
    public boolean releaseAction() {
        boolean refreshing = false;
        // A release while a refresh is already running does not start another one.
        if (getVisibleHeight() > triggerHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            refreshing = true;
        }
        // The header settles at the trigger height while refreshing, whether or not this release
        // started the refresh; otherwise it closes.
        smoothScrollTo(state == STATE_REFRESHING ? triggerHeight : 0);
        return refreshing;
    }

    public void startRefreshing() {
        setState(STATE_REFRESHING);
        smoothScrollTo(triggerHeight);
    }

    /** Shows the done state while the header closes, then returns to normal for the next pull. */
    public void refreshComplete() {
        setState(STATE_DONE);
        smoothScrollTo(0);
        // The delay matches the 300 ms close animation. The state check keeps a refresh started
        // within that time from being reset to normal.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (state == STATE_DONE) {
                setState(STATE_NORMAL);
            }
        }, 300);
    }

    private void smoothScrollTo(int height) {
        // Animates from the current height, so a partly pulled header closes from where it is.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), height);
        animator.setDuration(300);
        animator.addUpdateListener(a -> setVisibleHeight((int) a.getAnimatedValue()));
        animator.start();
    }
}
