package com.talriza.chat.me.login.common.widget;

import android.content.Context;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.appcompat.widget.i_2;

import com.talriza.chat.common.util.ScreenUtils;

public class PwdEditText extends i_2 {

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Keep
    @Override
    public TextDirectionHeuristic getTextDirectionHeuristic() {
        return ScreenUtils.isRtl() ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LOCALE;
    }
}
