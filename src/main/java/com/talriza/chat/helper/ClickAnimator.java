/*
 * Plays a press effect on a view and then runs a callback. Every public entry point forwards to
 * start, which scales the view on both axes together from 1 down to 0.9 and back. When the set
 * ends, the callback runs unless the given lifecycle has reached DESTROYED. A null lifecycle never
 * blocks the callback, and a null view means no animation and no callback.
 */
package com.talriza.chat.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.lifecycle.Lifecycle;

/**
 * Plays the press animation of a clicked view (shrink and spring back) and then calls back, unless
 * the screen's lifecycle has been destroyed meanwhile.
 */
public final class ClickAnimator {

    private static final long DURATION_MS = 100;
    private static final float PRESSED_SCALE = 0.9f;

    /** Called when the click animation has ended. */
    public interface Callback {
        void onAnimated(View view, Animator animation);
    }

    private ClickAnimator() {
    }

    public static void animateClick(View view, Lifecycle lifecycle, Callback callback) {
        start(view, lifecycle, callback);
    }

    public static void animate(View view, Lifecycle lifecycle, Callback callback) {
        start(view, lifecycle, callback);
    }

    public static void play(View view, Lifecycle lifecycle, Callback callback) {
        start(view, lifecycle, callback);
    }

    public static void playClickAnim(View view, Lifecycle lifecycle, Callback callback) {
        start(view, lifecycle, callback);
    }

    public static void startClickAnimation(View view, Lifecycle lifecycle, Callback callback) {
        start(view, lifecycle, callback);
    }

    public static void playClickAnimation(View view, Lifecycle lifecycle, Callback callback) {
        start(view, lifecycle, callback);
    }

    /**
     * With no lifecycle, the callback is never skipped, even if the screen is gone by the time the
     * animation ends.
     */
    public static void playClickAnimation(View view, Callback callback) {
        start(view, null, callback);
    }

    private static void start(View view, Lifecycle lifecycle, Callback callback) {
        if (view == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, PRESSED_SCALE, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, PRESSED_SCALE, 1f));
        // The three evenly spaced keyframes split the 200 ms total into 100 ms down to 0.9 and 100
        // ms back up to 1.
        set.setDuration(DURATION_MS * 2);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                if (callback != null) {
                    callback.onAnimated(view, animation);
                }
            }
        });
        set.start();
    }
}
