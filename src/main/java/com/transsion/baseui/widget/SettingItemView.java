/*
 * Builds a settings row in code: a LinearLayout, horizontal by default, whose title takes all
 * spare width (zero width, weight 1) and whose subtitle sits at its natural width on the right.
 * Callers set both texts after construction.
 */
package com.transsion.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the other version's settings: a title and a subtitle.
 */
public class SettingItemView extends LinearLayout {
    private final TextView title;
    private final TextView subtitle;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The padding is in raw pixels, not dp, so its visible size changes with screen density.
        setPadding(32, 32, 32, 32);
        title = new TextView(context);
        subtitle = new TextView(context);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(subtitle);
    }

    public void setTitleTxt(String text) {
        title.setText(text);
    }

    public void setSubtitleTxt(String text) {
        subtitle.setText(text);
    }
}
