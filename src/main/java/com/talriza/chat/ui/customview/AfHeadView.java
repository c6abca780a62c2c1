package com.talriza.chat.ui.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A user's avatar with a small badge for special user types (userType above 0). */
public class AfHeadView extends FrameLayout {
    public static final int SIZE_NORMAL = 0;

    private final ImageView headView;
    private final View badgeView;

    public AfHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = new ImageView(context);
        headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int badgeSize = (int) (12 * getResources().getDisplayMetrics().density);
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(0xFFFE712A);
        badgeView = new View(context);
        badgeView.setBackground(badge);
        badgeView.setVisibility(GONE);
        addView(badgeView, new LayoutParams(badgeSize, badgeSize, Gravity.END | Gravity.BOTTOM));
    }

    public ImageView getHeadView() {
        return headView;
    }

    public void setUserType(int userType, int size) {
        badgeView.setVisibility(userType > 0 ? VISIBLE : GONE);
    }
}
