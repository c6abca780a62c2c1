/*
 * Edit text whose text direction follows ScreenUtils.isRtl: right-to-left when it returns true,
 * otherwise the locale's default.
 */
package com.talriza.chat.me.login.common.widget;

import android.content.Context;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatEditText;

import com.talriza.chat.common.utils.ScreenUtils;

public class PwdEditText extends AppCompatEditText {

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept so that code shrinking does not remove this override.
     */
    @Keep
    @Override
    public TextDirectionHeuristic getTextDirectionHeuristic() {
        return ScreenUtils.isRtl() ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LOCALE;
    }
}
