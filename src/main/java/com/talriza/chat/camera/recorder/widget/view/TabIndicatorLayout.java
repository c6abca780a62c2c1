/*
 * A FrameLayout whose first child serves as an indicator that moveIndicator centers over a tab
 * span and mirrors horizontally in right-to-left layouts. onLayout runs the normal layout only
 * when the bounds changed, so a layout pass with unchanged bounds keeps the position set by
 * moveIndicator.
 */
package com.talriza.chat.camera.recorder.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talriza.chat.common.utils.ScreenUtils;

public class TabIndicatorLayout extends FrameLayout {

    private View indicator;

    private int indicatorLeft;
    private int indicatorRight;

    public TabIndicatorLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    @Override // android.widget.FrameLayout, android.view.View
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        if (z) {
            super.onLayout(z, i, i2, i3, i4);
        }
    }

    @Override // android.view.ViewGroup
    public void onViewAdded(View view) {
        super.onViewAdded(view);
        // Reset after each addition, so the field always refers to the child at index 0.
        // moveIndicator requires at least one child to have been added.
        this.indicator = getChildAt(0);
    }

    public void moveIndicator(int i, int i2) {
        // For a tab at 100 with width 200 and an indicator 40 wide, the indicator spans 180 to
        // 220. In right-to-left with a container 1000 wide, it spans 780 to 820.
        this.indicatorLeft = ((i2 - this.indicator.getMeasuredWidth()) / 2) + i;
        this.indicatorRight = this.indicatorLeft + this.indicator.getMeasuredWidth();
        if (ScreenUtils.isRtlLayout()) {
            this.indicatorLeft = (getMeasuredWidth() - this.indicatorLeft) - this.indicator.getMeasuredWidth();
            this.indicatorRight = this.indicatorLeft + this.indicator.getMeasuredWidth();
        }
        View view = this.indicator;
        view.layout(this.indicatorLeft, view.getTop(), this.indicatorRight, this.indicator.getBottom());
    }

    public int getMLeft() {
        // Returns the right edge in right-to-left layouts, which is the mirrored counterpart of
        // the left edge.
        return ScreenUtils.isRtlLayout() ? this.indicatorRight : this.indicatorLeft;
    }

    private void init() {
    }
}
