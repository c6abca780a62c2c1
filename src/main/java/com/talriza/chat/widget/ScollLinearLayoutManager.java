/*
 * A LinearLayoutManager whose smoothScrollToPosition uses a LinearSmoothScroller with an
 * adjustable per-pixel time, so that scrolling to a distant position can run faster than the
 * default.
 */
package com.talriza.chat.widget;

import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 功能：通过设置配置加快 RecyclerView 的滚动 快速置顶
 */
public class ScollLinearLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds per density-independent pixel for smooth scrolls. Zero or negative keeps
     * LinearSmoothScroller's default speed.
     */
    private float speedFactor;

    protected ScollLinearLayoutManager() {
        super(null);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Dividing by density turns the per-dp time into a per-pixel time. For example,
                // 0.5 at density 2 gives 0.25 ms per pixel, so the time per dp is the same on any
                // screen.
                return speedFactor > 0 ? speedFactor / displayMetrics.density
                        : super.calculateSpeedPerPixel(displayMetrics);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Direction toward the target comes from this layout manager, so orientation and
                // reverse layout are respected.
                return ScollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
