package com.talriza.chat.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The crop frame over a ClipImageView: dims everything outside a centred rectangle of the clip's
 * aspect ratio, with a border and optional thirds dividers.
 */
public class ClipView extends View {
    /** Gap between the frame and the view's left and right edges, in pixels. */
    public static int horizontalPadding = 0;

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int clipWidth = 544;
    private int clipHeight = 960;
    private boolean needDivider = true;
    private boolean sizeNeedChange = true;

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** The size of the picture to cut; the frame keeps its aspect ratio. */
    public void setClipSize(int width, int height) {
        if (width > 0 && height > 0) {
            clipWidth = width;
            clipHeight = height;
            invalidate();
        }
    }

    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
        invalidate();
    }

    /** Whether a frame larger than the view is shrunk to fit it (true) or kept at the clip size. */
    public void setSizeNeedChange(boolean sizeNeedChange) {
        this.sizeNeedChange = sizeNeedChange;
        invalidate();
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    /** The frame, in this view's coordinates. */
    public Rect rect() {
        int availableWidth = Math.max(getWidth() - 2 * horizontalPadding, 1);
        int availableHeight = Math.max(getHeight(), 1);
        int width = clipWidth;
        int height = clipHeight;
        if (sizeNeedChange && (width > availableWidth || height > availableHeight)) {
            float scale = Math.min(availableWidth / (float) clipWidth, availableHeight / (float) clipHeight);
            width = Math.round(clipWidth * scale);
            height = Math.round(clipHeight * scale);
        }
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    public Rect getClipRect() {
        return rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect frame = rect();
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(frame.left, frame.top, frame.right, frame.bottom, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(frame, borderPaint);
        if (needDivider) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3f;
                float y = frame.top + frame.height() * i / 3f;
                canvas.drawLine(x, frame.top, x, frame.bottom, borderPaint);
                canvas.drawLine(frame.left, y, frame.right, y, borderPaint);
            }
        }
    }
}
