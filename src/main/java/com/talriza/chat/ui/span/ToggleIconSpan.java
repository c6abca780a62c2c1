/*
 * Replacement span that draws its text range in textColor, then padding, then a square icon tinted
 * with iconColor whose side equals textSize in pixels; with rtl the icon comes first. getSize
 * reserves text width plus padding plus icon so the layout leaves room for both. getSuffixWidth
 * measures the same amount for an ellipsis plus toggle text before the span exists, so callers can
 * decide how much of the title fits.
 */
package com.talriza.chat.ui.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.core.content.ContextCompat;

/**
 * The "more" / "hide" toggle at the end of a title: its text in the toggle colour, then a small
 * tinted icon the height of the text (icon first when right-to-left).
 */
public class ToggleIconSpan extends ReplacementSpan {
    private final Drawable icon;
    private final int textColor;
    private final float textSize;
    private final int padding;
    private final boolean rtl;

    public ToggleIconSpan(Context context, int iconRes, int textColor, int iconColor, float textSize, int paddingDp, boolean rtl) {
        this.icon = ContextCompat.getDrawable(context, iconRes);
        if (icon != null) {
            // mutate gives this span its own drawable state, so the SRC_IN tint does not spread to
            // other users of the same resource. SRC_IN keeps the icon's shape but replaces its
            // colour.
            icon.mutate().setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
        }
        this.textColor = textColor;
        this.textSize = textSize;
        // Converts dp to px with truncation; for example, 4 dp at density 2.75 gives 11 px.
        this.padding = (int) (paddingDp * context.getResources().getDisplayMetrics().density);
        this.rtl = rtl;
    }

    private int iconSize() {
        // The icon's side is the text size truncated to whole pixels; for example, textSize 14.5
        // gives 14.
        return (int) textSize;
    }

    /** The width the ellipsis, the toggle text and the icon take together. */
    public float getSuffixWidth(TextPaint paint, String ellipsis, String toggleText) {
        // Mirrors getSize with the ellipsis added, so fit checks agree with the drawn width. For
        // example, a text width of 60, padding 11 and icon 14 give 85.
        return paint.measureText(ellipsis + toggleText) + padding + iconSize();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left unchanged, so the line height comes from the text alone. The icon still fits
        // because its side equals the text size.
        return (int) paint.measureText(text, start, end) + padding + iconSize();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the rest of the layout, so its colour is saved here and
        // restored once the text is drawn.
        int color = paint.getColor();
        paint.setColor(textColor);
        float textWidth = paint.measureText(text, start, end);
        // With rtl, the text shifts right by icon plus padding and the icon takes x; otherwise the
        // text starts at x and the icon follows it.
        float textX = rtl ? x + iconSize() + padding : x;
        canvas.drawText(text, start, end, textX, y, paint);
        paint.setColor(color);
        if (icon != null) {
            int left = (int) (rtl ? x : x + textWidth + padding);
            // The icon's bottom sits half the truncated descent below the baseline y. For example,
            // y 100, size 14 and descent 4 give top 88 and bottom 102.
            int iconTop = y - iconSize() + (int) paint.descent() / 2;
            icon.setBounds(left, iconTop, left + iconSize(), iconTop + iconSize());
            icon.draw(canvas);
        }
    }
}
