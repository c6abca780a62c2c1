/*
 * Draws a stroked arc that starts at twelve o'clock and sweeps clockwise in proportion to
 * progress. The setters store the arc's radius, top-left offset, stroke width and progress, and
 * each one requests a redraw.
 */
package com.aliyun.quview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0-100) of a running export.
 */
public class FanProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Radius of the arc; the bounding square is twice this in size, starting at the offset.
     */
    private float outRadius;
    private int offsetX;
    private int offsetY;
    private int progress;

    public FanProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the outline is drawn, so the arc appears as a ring segment rather than a filled
        // wedge.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
    }

    public void setOutRadius(float radius) {
        outRadius = radius;
        invalidate();
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        invalidate();
    }

    public void setOutStrokeWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on this oval's edge, so half the stroke width falls outside the
        // square.
        oval.set(offsetX, offsetY, offsetX + outRadius * 2, offsetY + outRadius * 2);
        // -90 degrees is the top of the circle; progress 25 sweeps 360 * 25 / 100 = 90 degrees, a
        // quarter ring.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
