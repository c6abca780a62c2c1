/*
 * Draws a circular progress indicator: a background ring, the current progress as a percentage in
 * the middle, and a progress arc that starts at the top and sweeps clockwise. The constructor sets
 * defaults scaled to screen density. initAttributes then overrides those defaults from XML and
 * builds the single Paint that every drawing step reuses. onMeasure must run before onDraw,
 * because it sets maxStrokeWidth and recomputes radius from the space the parent allows, and
 * onDraw uses both.
 */
package com.talriza.chat.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.talriza.chat.ProgressStyleable;
import com.talriza.chat.common.utils.ScreenUtils;

public class CircleNumberProgressBar extends ProgressBar {

    protected int textColor = 0xFFFF4081;
    protected int textSize;
    protected int backgroundColor = 0xFF3F51B5;
    protected int backgroundStrokeWidth;
    protected int progressColor = textColor;
    protected int progressStrokeWidth;
    protected int radius;
    protected int maxStrokeWidth;
    private int preferredRadius;

    protected Paint paint;

    public CircleNumberProgressBar(Context context, AttributeSet attrs) {
        this(ScreenUtils.wrapContext(context), attrs, 0);
    }

    public CircleNumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(ScreenUtils.wrapContext(context), attrs, defStyleAttr);
        // These defaults are converted from sp or dp to pixels before initAttributes runs, so any
        // attribute left unset in XML falls back to them.
        textSize = spToPx(10);
        backgroundStrokeWidth = dipToPx(2);
        progressStrokeWidth = dipToPx(3);
        radius = dipToPx(20);
        initAttributes(attrs);
    }

    public int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    public void initAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, ProgressStyleable.CircleNumberProgressBar);
        textColor = attributes.getColor(3, textColor);
        textSize = (int) attributes.getDimension(4, textSize);

        progressColor = attributes.getColor(1, progressColor);
        progressStrokeWidth = (int) attributes.getDimension(2, progressStrokeWidth);

        backgroundColor = attributes.getColor(6, backgroundColor);
        backgroundStrokeWidth = (int) attributes.getDimension(5, backgroundStrokeWidth);

        radius = (int) attributes.getDimension(0, radius);
        // Kept apart from radius because onMeasure overwrites radius with the fitted value;
        // measuring from preferredRadius keeps the size from shrinking on each pass.
        preferredRadius = radius;
        // The TypedArray must be recycled once read; every value needed has already been stored in
        // a field.
        attributes.recycle();

        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        String text = getProgress() + "%";
        float textWidth = paint.measureText(text);
        // Ascent is negative, so this average is a negative offset; subtracting it from radius
        // moves the baseline down so the text is centred vertically.
        float textHeight = (paint.descent() + paint.ascent()) / 2;
        canvas.save();
        // Shifting by half the widest stroke keeps the strokes, which are centred on the circle's
        // path, inside the padded area.
        canvas.translate(getPaddingLeft() + maxStrokeWidth / 2, getPaddingTop() + maxStrokeWidth / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(backgroundColor);
        paint.setStrokeWidth(backgroundStrokeWidth);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(text, radius - textWidth / 2, radius - textHeight, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(progressColor);
        paint.setStrokeWidth(progressStrokeWidth);
        // Progress maps linearly to degrees; for example, progress 25 of max 100 gives 90 degrees,
        // a quarter turn clockwise from -90 at the top.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), -90, sweepAngle, false, paint);
        canvas.restore();
    }

    // The view is always square; the radius is fitted to the measured size.
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        maxStrokeWidth = Math.max(progressStrokeWidth, backgroundStrokeWidth);
        int expect = preferredRadius * 2 + maxStrokeWidth + getPaddingLeft() + getPaddingRight();
        int width = resolveSize(expect, widthMeasureSpec);
        int height = resolveSize(expect, heightMeasureSpec);
        int realWidth = Math.min(width, height);
        // If the parent forces 200 x 300 px, realWidth is 200; with 10 px padding on each side and
        // a 3 px widest stroke, radius is (200 - 20 - 3) / 2 = 88 after integer division.
        radius = (realWidth - getPaddingLeft() - getPaddingRight() - maxStrokeWidth) / 2;
        setMeasuredDimension(realWidth, realWidth);
    }
}
