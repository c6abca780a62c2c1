package com.talriza.chat.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lannetro.lite.R;

/**
 * A user's round avatar with a badge in its corner for a VIP user (user type 1).
 */
public class AfHeadView extends FrameLayout {
    public static final int STYLE_NORMAL = 0;
    public static final int SIZE_NORMAL = 0;

    private final ImageView headView;
    private final ImageView badgeView;

    public AfHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = new ImageView(context);
        headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headView.setImageResource(R.drawable.icon_default_avatar);
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        badgeView = new ImageView(context);
        badgeView.setImageResource(R.drawable.af_head_verified);
        badgeView.setVisibility(GONE);
        int badge = (int) (12 * context.getResources().getDisplayMetrics().density);
        addView(badgeView, new LayoutParams(badge, badge, Gravity.END | Gravity.BOTTOM));
    }

    public ImageView getHeadView() {
        return headView;
    }

    /** Shows the badge of {@code userType}; the style or size does not change the badge. */
    public void setUserType(int userType, int style) {
        badgeView.setVisibility(userType == 1 ? VISIBLE : GONE);
    }
}
