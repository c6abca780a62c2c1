/*
 * Draws progress as a stroked outline that traces the view's border clockwise from the top-left
 * corner, with progress given as a percentage of the perimeter. XML attributes set the stroke
 * width, color, starting progress and corner rounding, which are copied into one Paint. The
 * setters update that Paint or the progress and call invalidate, so onDraw rebuilds the shared
 * Path on the next frame.
 */
package com.talriza.chat.camera.mv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.talriza.chat.ProgressStyleable;

public class MvPostProgressView extends View {
    private Paint paint;
    private float progressWidth = 4.0F;
    private int progressColor = -1;
    private int trackColor = 0;
    private double progress;
    private float roundedCorners = 0f;

    Path path = new Path();

    public MvPostProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ProgressStyleable.MvPostProgressView);

            // attribute indices: 0 progress, 1 track color, 2 progress color, 3 corners, 4 width
            progressWidth = a.getDimension(4, progressWidth);
            progressColor = a.getColor(2, progressColor);
            trackColor = a.getColor(1, progressColor);
            progress = a.getFloat(0, 0);

            roundedCorners = a.getDimension(3, 0);

        }


        paint = new Paint();
        paint.setColor(progressColor);
        paint.setStrokeWidth(progressWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new CornerPathEffect(roundedCorners));
    }


    public double getProgress() {
        return this.progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Half the stroke width is used to inset the path, because a stroke is centered on its
        // path and would otherwise be half clipped at the edges.
        float originWidth = progressWidth / 2;

        // The Path field is reused across draws, so it is cleared first; otherwise earlier
        // segments would pile up.
        path.reset();

        // length of the border to draw, progress is a percentage of the perimeter
        float cur = (float) ((getWidth() + getHeight()) * 2 / 100.0F * progress);

        // Example: a 100x50 view has a perimeter of 300. At progress 50, cur is 150, so the top
        // takes 100 and the remaining 50 fills the right side.
        float topLen = cur;
        if (topLen >= width) {
            topLen = width;
        }

        float rest = cur - topLen;
        float rightLen = rest;
        if (rightLen >= height) {
            rightLen = height;
        }

        // The full height is subtracted, not rightLen, so rest goes negative until the right side
        // is complete, and the bottom and left segments stay skipped.
        rest = rest - height;
        float bottomLen = rest;
        if (bottomLen >= width) {
            bottomLen = width;
        }

        // Progress over 100 is clipped, since each side's length is capped at its edge.
        float leftLen = rest - bottomLen;
        if (leftLen >= height) {
            leftLen = height;
        }

        // draw
        if (topLen > 0) { // top line
            // After reset the current point is the origin, so this relative move starts the
            // outline at the inset top-left corner.
            path.rMoveTo(originWidth, originWidth);
            path.lineTo(topLen - originWidth, originWidth);
        }
        if (rightLen > 0) {// right line
            // rightLen is positive only once topLen equals width, so this edge runs down the inset
            // right side.
            path.lineTo(topLen - originWidth, rightLen - originWidth);
        }
        if (bottomLen > 0) {// bottom line
            // This edge runs along y = height minus the inset, because rightLen is already height
            // when bottomLen is positive, and it grows leftward from the right edge.
            path.lineTo((width - bottomLen) + originWidth, rightLen - originWidth);
        }
        if (leftLen > 0) { //left line
            // The left edge rises from the bottom-left corner toward the top as leftLen grows.
            path.lineTo(originWidth, height - leftLen - originWidth);
        }
        canvas.drawPath(path, paint);

    }

    /**
     * Only the Paint changes, so the progressColor field keeps its XML value.
     */
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }


    /**
     * The value is read as a percentage of the perimeter, and values of 100 or more draw the full
     * border.
     */
    public void setProgress(double p) {
        progress = p;
        invalidate();
    }


    public void setProgressWidth(int width) {
        progressWidth = width;
        paint.setStrokeWidth(progressWidth);
        invalidate();
    }

    public void setRoundedCorners(float round) {
        roundedCorners = round;
        // CornerPathEffect fixes its radius at construction, so a new effect is made for each
        // change.
        paint.setPathEffect(new CornerPathEffect(roundedCorners));
        invalidate();
    }
}
