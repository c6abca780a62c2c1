/*
 * Classifies each AppBarLayout offset as expanded (0), collapsed (scrolled by the full range) or
 * in between, and calls onStateChanged only when that class differs from the last one reported.
 */
package com.talriza.chat.widget.afrecyclerview;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns an app bar's offsets into expanded / collapsed / in-between states, told once per change.
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {
    public enum AppBarState {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Because the start value is IDLE, a first in-between offset is never reported; only a first
     * EXPANDED or COLLAPSED is.
     */
    private AppBarState current = AppBarState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        AppBarState state;
        if (offset == 0) {
            state = AppBarState.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            state = AppBarState.COLLAPSED;
        } else {
            state = AppBarState.IDLE;
        }
        if (state != current) {
            current = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state);
}
