/*
 * A ViewPager whose height follows its width. When ratio is nonzero, the height becomes width /
 * ratio, truncated, and is forced as an exact spec before the normal ViewPager measure; a zero
 * ratio leaves the parent's height spec untouched.
 */
package com.talriza.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class RatioBanner extends ViewPager {
    private float ratio = 3.06383f;

    public RatioBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height;
        if (ratio != 0f) {
            height = (int) (width / ratio);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The new ratio applies on the next measure pass; this method does not request a layout.
     */
    public void setRatio(int ratio) {
        this.ratio = ratio;
    }
}
