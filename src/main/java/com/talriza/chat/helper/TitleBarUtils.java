/*
 * Configures the shared title bar views in the activity's current layout, looking each one up by
 * id on every call. When the layout lacks a view, the call does nothing, so these methods can be
 * called on screens without the bar.
 */
package com.talriza.chat.helper;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lannetro.lite.R;

/**
 * Sets up the common title bar (layout common_title_bar) that a screen includes: back button,
 * title, right button and background.
 */
public final class TitleBarUtils {
    private TitleBarUtils() {
    }

    public static void setBackListener(Activity activity, View.OnClickListener listener) {
        View back = activity.findViewById(R.id.common_title_back);
        if (back != null) {
            back.setOnClickListener(listener);
        }
    }

    public static void setTitle(Activity activity, int titleRes) {
        TextView title = activity.findViewById(R.id.common_title_text);
        if (title != null) {
            title.setText(titleRes);
        }
    }

    /** The right button: its icon (0 for none) and click. */
    public static void setRightListener(Activity activity, int iconRes, View.OnClickListener listener) {
        View right = activity.findViewById(R.id.common_title_right);
        if (right != null) {
            // With iconRes 0, the right button keeps whatever background the layout gave it, but
            // it is still made visible and clickable.
            if (iconRes != 0) {
                right.setBackgroundResource(iconRes);
            }
            right.setOnClickListener(listener);
            right.setVisibility(View.VISIBLE);
        }
    }

    public static void setBackground(Activity activity, int drawableRes) {
        View bar = activity.findViewById(R.id.common_title_bar);
        if (bar != null) {
            bar.setBackgroundResource(drawableRes);
        }
    }

    public static void setup(Activity activity) {
        View bar = activity.findViewById(R.id.common_title_bar);
        if (bar != null) {
            bar.setVisibility(View.VISIBLE);
            // bringToFront moves the bar above its sibling views in the parent, so content laid
            // out after it does not cover it.
            bar.bringToFront();
        }
    }
}
