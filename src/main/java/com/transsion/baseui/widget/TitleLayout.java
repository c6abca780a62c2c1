/*
 * Builds a title bar in code as a FrameLayout. A "<" text at the start edge acts as back, and an
 * initially empty text view at the end edge can be hidden by callers. Both children fill the bar's
 * height.
 */
package com.transsion.baseui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Title bar of the other version's screens: back on the left, the title, and a right-hand area.
 */
public class TitleLayout extends FrameLayout {
    private final TextView rightView;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView back = new TextView(context);
        back.setText("<");
        back.setPadding(24, 24, 24, 24);
        // Back only works when the view was inflated with an Activity context; with any other
        // context a tap does nothing.
        back.setOnClickListener(v -> {
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        rightView = new TextView(context);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void goneRightViewLayout() {
        rightView.setVisibility(GONE);
    }
}
