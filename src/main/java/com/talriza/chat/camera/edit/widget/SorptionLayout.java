/*
 * A RelativeLayout that can draw white guide lines through its centre on top of its children. It
 * also creates scroll and scale detectors whose listeners update drag offsets and a scale factor
 * held in fields. setXIndicatorCanShow and setYIndicatorCanShow toggle the lines and request a
 * redraw. dispatchDraw then paints the lines after the children, using the size cached in
 * onLayout.
 */
package com.talriza.chat.camera.edit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

import com.talriza.chat.common.utils.ScreenUtils;

public class SorptionLayout extends RelativeLayout {

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private boolean dragStarted;
    private int width, height;
    private int verticalIndicatorLength;
    private int horizontalIndicatorLength;
    private Paint linePaint;

    private boolean showXIndicator = false;
    private boolean showYIndicator = false;

    private float scaleFactor = 1.0f;

    private boolean isScaling = false;

    private int dragStartX = 0;
    private int dragStartY = 0;
    private int scrollX = 0;
    private int scrollY = 0;

    private boolean mMultiTouch = false;

    public SorptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(ScreenUtils.dp2px(context,1));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The size is cached here for the indicator drawing; before the first layout both values
        // are zero, and the lines would collapse to the top-left edge.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the guide lines appear over them.
        super.dispatchDraw(canvas);

        if (showXIndicator) {
            drawHorizontalIndicator(canvas);
        }

        if (showYIndicator) {
            drawVerticalIndicator(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void initView(Context context) {
        // Clears the flag that lets the framework skip this ViewGroup's own drawing pass.
        setWillNotDraw(false);
        // Vertical guide segments are 80dp long and horizontal ones 40dp, converted to pixels once
        // at creation.
        verticalIndicatorLength = ScreenUtils.dp2px(context,80);
        horizontalIndicatorLength = ScreenUtils.dp2px(context,40);
        gestureDetector = new GestureDetector(context, new GestureListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            isScaling = true;
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Keeps only the detector's factor relative to the previous scale event, not a running
            // product, so scaleFactor reflects just the latest step.
            float factor = scaleDetector.getScaleFactor();
            scaleFactor = factor;
            return super.onScale(detector);
        }
    }

    public void setXIndicatorCanShow(boolean canShow) {
        this.showXIndicator = canShow;
        invalidate();
    }

    public void setYIndicatorCanShow(boolean canShow) {
        this.showYIndicator = canShow;
        invalidate();
    }

    private void drawVerticalIndicator(Canvas canvas) {
        // Draws two segments on the vertical centre line, one starting at the top edge and one
        // ending at the bottom edge, each verticalIndicatorLength long, leaving the middle open.
        canvas.drawLine(width / 2f, 0, width / 2f, verticalIndicatorLength, linePaint);
        canvas.drawLine(width / 2f, height - verticalIndicatorLength, width / 2f, height, linePaint);
    }

    private void drawHorizontalIndicator(Canvas canvas) {
        // The same pattern horizontally: segments along the horizontal centre from the left and
        // right edges, each horizontalIndicatorLength long.
        canvas.drawLine(0, height / 2f, horizontalIndicatorLength, height / 2f, linePaint);
        canvas.drawLine(width - horizontalIndicatorLength, height / 2f, width, height / 2f, linePaint);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first scroll callback only marks the drag as started; offsets are computed from
            // the second callback on.
            if (!dragStarted) {
                dragStarted = true;
            } else {
                handleDrag(e1, e2, distanceX, distanceY);
            }
            return true;
        }
    }

    private void handleDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Uses raw screen coordinates of the gesture's down event and the current event, so this
        // is total displacement rather than the per-event distance arguments.
        int diffX = (int) (e2.getRawX() - e1.getRawX());
        int diffY = (int) (e2.getRawY() - e1.getRawY());

        // The offset is the start position minus the displacement: starting at 0 and dragging 30px
        // right gives scrollX = -30.
        scrollX = (int) (dragStartX - diffX);
        scrollY = (int) (dragStartY - diffY);

        if (getWidth() <= 0 || getHeight() <= 0) {
            Log.e("SorptionLayout", "error width or height is zero:" + getWidth() + "," + getHeight());
        }
    }
}
