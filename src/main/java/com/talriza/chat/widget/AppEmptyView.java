package com.talriza.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.talriza.chat.common.R;

/**
 * The empty-state text of a list: type 0 says there is nothing here, type 1 offers a refresh.
 * reset() restores the default colour and size before a page applies its own.
 */
public class AppEmptyView extends AppCompatTextView {
    private int defaultColor;
    private float defaultSize;

    public AppEmptyView(Context context) {
        this(context, null);
    }

    public AppEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        defaultColor = getCurrentTextColor();
        defaultSize = getTextSize();
        setEmptyType(0);
    }

    public void reset() {
        setTextColor(defaultColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
    }

    public void setEmptyType(int type) {
        setText(type == 1 ? R.string.tap_refresh_tips : R.string.hot_empty_tips);
    }

    public void setColorRes(int colorRes) {
        setTextColor(getResources().getColor(colorRes));
    }

    public void setDimenRes(int dimenRes) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenRes));
    }
}
