/*
 * Shows an image under a fixed clip window and lets the user pan it, pinch-zoom it and double-tap
 * to zoom it, then crops the window's contents out as a Bitmap. Every transform goes through one
 * Matrix. onGlobalLayout sets the starting scale and centring once a drawable exists, onTouch
 * feeds the gesture detectors and applies drag translations, onScale applies a clamped zoom, and
 * ZoomAnimator steps the zoom on the UI thread. Unless canDragOut is set, keepInBounds keeps the
 * image covering the clip area after each change. offsetX and offsetY are the clip area's margins
 * and are shared by layout, the bounds checks and cropping.
 */
package com.talriza.chat.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ClipImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = ClipImageView.class.getSimpleName();

    /**
     * Static, so every instance shares it; onGlobalLayout overwrites it with the latest instance's
     * limit, while each view clamps with its own viewMaxScale.
     */
    public static float maxScale = 4.0f;
    private float viewMaxScale = maxScale;
    private float minScale = 0.2f;
    private float initScale = 1.0f;
    private boolean animating;
    /**
     * Cleared only after onGlobalLayout finds a drawable to fit, so the image, the clip size and
     * canDragOut must be set before that first successful layout to affect the fit.
     */
    private boolean needsInit = true;
    private final float[] matrixValues = new float[9];
    private int touchSlop;
    private float lastFocusX;
    private float lastFocusY;
    private boolean dragging;
    private int lastPointerCount;

    private ScaleGestureDetector scaleDetector = null;
    private final Matrix matrix = new Matrix();


    private int clipWidth;
    private int clipHeight;
    private int offsetX = 0;
    private int offsetY;
    private boolean canDragOut = false;

    private GestureDetector gestureDetector;

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Starts from ClipView's padding; onGlobalLayout keeps it when no clip size is set and
        // replaces it otherwise.
        offsetX = ClipView.horizontalPadding;
        setScaleType(ScaleType.MATRIX);

        // Double tap animates the zoom back to the minimum or the initial scale
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // Ignored while a zoom animation runs, so two animators never step the matrix at
                // once.
                if (animating) {
                    return true;
                }

                float x = event.getX();
                float y = event.getY();

                if (getScale() < minScale) {
                    postDelayed(new ZoomAnimator(minScale, x, y), 16);
                    animating = true;
                } else {
                    postDelayed(new ZoomAnimator(initScale, x, y), 16);
                    animating = true;
                }

                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    /**
     * Zooms about the tap point by a fixed 7% per frame, roughly every 16 ms, then snaps exactly
     * to targetScale; for example, going from 1.0 to 2.0 takes 11 steps to reach about 2.105, and
     * the final snap scales by about 0.95.
     */
    private class ZoomAnimator implements Runnable {

        private float targetScale;
        private float focusX;
        private float focusY;
        private float scaleStep;

        public ZoomAnimator(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;

            if (getScale() < targetScale) {
                scaleStep = 1.07f;
            } else {
                scaleStep = 0.93f;
            }
        }

        @Override
        public void run() {

            matrix.postScale(scaleStep, scaleStep, focusX, focusY);
            // Runs after every step as well as after the snap, so the image is pulled back over
            // the clip area while the zoom is still in progress.
            keepInBounds();
            setImageMatrix(matrix);

            float currentScale = getScale();

            if ((scaleStep > 1.0f && currentScale < targetScale) || (scaleStep < 1.0f && targetScale < currentScale)) {
                ClipImageView.this.postDelayed(this, 16);
            } else {
                // Snap exactly to the target scale
                float deltaScale = targetScale / currentScale;
                matrix.postScale(deltaScale, deltaScale, focusX, focusY);
                keepInBounds();
                setImageMatrix(matrix);
                animating = false;
            }
        }
    }

    /**
     * Translates the image so that it leaves no gap inside the clip area
     * when it is large enough to cover it.
     */
    private void keepInBounds() {
        RectF rectF = getMatrixRectF();
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        float xOffset = 0.f;
        float yOffset = 0.f;

        // An axis is corrected only when the image is at least as large as the clip area along it,
        // with 0.01 of slack for float rounding. For example, with a 1080 px view, offsetX 40 and
        // an image 1200 px wide whose left edge is at 100, xOffset is -60, so the left edge lands
        // on 40.
        if(rectF.width() + 0.01 >= viewWidth - offsetX * 2) {
            if(rectF.left > offsetX) {
                xOffset = -rectF.left + offsetX;
            }
            if(rectF.right < viewWidth - offsetX) {
                xOffset = viewWidth - offsetX - rectF.right;
            }
        }
        if(rectF.height() + 0.01 >=  viewHeight - offsetY * 2) {
            if(rectF.top > offsetY) {
                yOffset = -rectF.top + offsetY;
            }
            if(rectF.bottom < viewHeight - offsetY) {
                yOffset = viewHeight - offsetY - rectF.bottom;
            }
        }
        matrix.postTranslate(xOffset, yOffset);
    }

    /**
     * Maps the drawable's intrinsic bounds through the current matrix to find where the image sits
     * on screen; with no drawable the rect stays empty at 0,0.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = this.matrix;
        RectF rectF = new RectF();
        Drawable d = getDrawable();

        if(d != null) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }

        return  rectF;
    }

    private boolean isBeyondTouchSlop(float dx, float dy) {
        return Math.sqrt(dx * dx + dy * dy) >= touchSlop;
    }

    /**
     * Reads only the X scale; every postScale here uses equal X and Y factors, so it stands for
     * both.
     */
    public final float getScale() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public Bitmap getClippedBitmap() {
        return getClippedBitmapRect(null);
    }

    public Bitmap getClippedBitmapRect(Rect rect) {
        // Renders the whole view, with the current matrix applied, into a bitmap the size of the
        // view, which the branches below then crop.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        if (rect == null) {
            // The crop is square, with side getWidth() - 2 * offsetX, matching the square clip
            // area set in onGlobalLayout when no clip size is given; otherwise it matches the clip size.
            return Bitmap.createBitmap(bitmap, offsetX, offsetY, getWidth() - offsetX * 2,
                    clipWidth == 0 ? getWidth() - offsetX * 2 : getHeight() - offsetY * 2);
        } else if (rect.width() > 0 && rect.height() > 0) {
            // A rect with zero or negative width or height falls through and returns the full view
            // bitmap. A frame shrunk to fit the screen gives the picture back at the clip size.
            Bitmap clipped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
            return clipWidth > 0 && clipHeight > 0 ? Bitmap.createScaledBitmap(clipped, clipWidth, clipHeight, true) : clipped;
        }

        return bitmap;
    }

    /**
     * Read by onGlobalLayout before its first successful run and by the cropping methods; a zero
     * width keeps the square clip.
     */
    public void setClipSize(int width, int height) {
        clipWidth = width;
        clipHeight = height;
    }


    /**
     * Allows the image to be dragged and zoomed out beyond the clip area.
     */
    public void setCanDragOut(boolean canDragOut) {
        this.canDragOut = canDragOut;
        // If this is called after the image is fitted, minScale stays at 0.2 instead of a fraction
        // of the fitted scale.
        minScale = 0.2f;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (needsInit) {
            Drawable d = getDrawable();
            if (d == null) {
                return;
            }
            
            // With no clip size, the clip is a square as wide as the view minus the side margins,
            // centred vertically; for example, a 1080x1920 view with offsetX 40 gives a 1000 px
            // square and offsetY 460.
            if (clipWidth == 0) {
                offsetY = (getHeight() - (getWidth() - offsetX * 2)) / 2;
            } else {
                offsetX = (getWidth() - clipWidth) / 2;
                offsetY = (getHeight() - clipHeight) / 2;
            }

            float vw = getWidth();
            float vh = getHeight();
            float iw = d.getIntrinsicWidth();
            float ih = d.getIntrinsicHeight();

            // The larger of the two ratios makes the image cover the clip area on both axes; an
            // 800x600 image in a 1000 px square gets max(1.25, 1.667) = 1.667.
            float scale = Math.max((float) (getWidth() - offsetX * 2) / iw, (float) (getHeight() - offsetY * 2) / ih);

            initScale = scale;
            // With that starting scale of 1.667, drag-out mode allows zooming down to 0.333;
            // otherwise minScale is 3.333, and the maximum is 6.667.
            minScale = canDragOut ? scale / 5 : (scale * 2);
            viewMaxScale = scale * 4;
            maxScale = viewMaxScale;

            matrix.postTranslate((vw - iw) / 2, (vh - ih) / 2);
            matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(matrix);

            needsInit = false;
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();

        if(getDrawable() == null) {
            return true;
        }

        // The factor is clamped so the new scale stays between a lower bound and viewMaxScale; for
        // example, at scale 6 with a maximum of 6.667, a factor of 1.2 becomes 1.111. The lower
        // bound is minScale in drag-out mode and initScale otherwise, and only the second case
        // reapplies keepInBounds.
        if (canDragOut) {
            // A gesture that is already at a limit and pushes further past it changes nothing.
            if ((scale < viewMaxScale && scaleFactor > 1.0f) || (scale > minScale && scaleFactor < 1.0f)) {

                if(scaleFactor * scale < minScale) {
                    scaleFactor = minScale / scale;
                }

                if(scaleFactor * scale > viewMaxScale) {
                    scaleFactor = viewMaxScale / scale;
                }

                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
            }
        } else {
            if ((scale < viewMaxScale && scaleFactor > 1.0f) || (scale > initScale && scaleFactor < 1.0f)) {

                if(scaleFactor * scale < initScale) {
                    scaleFactor = initScale / scale;
                }

                if(scaleFactor * scale > viewMaxScale) {
                    scaleFactor = viewMaxScale / scale;
                }

                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                setImageMatrix(matrix);
            }
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {

        // A double tap consumes the event, so neither the scale detector nor the drag code sees
        // it.
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }

        scaleDetector.onTouchEvent(ev);

        // The focus is the mean position of all pointers, so a two-finger drag pans by the motion
        // of their midpoint.
        int pointerCount = ev.getPointerCount();
        float focusX = 0;
        float focusY = 0;
        for(int i = 0; i < pointerCount; i++) {
            focusX += ev.getX(i);
            focusY += ev.getY(i);
        }
        focusX /= pointerCount;
        focusY /= pointerCount;

        // A change in the number of pointers restarts the drag from the new focus
        if(pointerCount != lastPointerCount) {
            dragging = false;
            lastFocusX = focusX;
            lastFocusY = focusY;
        }
        lastPointerCount = pointerCount;

        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                float deltaX = focusX - lastFocusX;
                float deltaY = focusY - lastFocusY;

                // The touchSlop test compares only successive move events, because lastFocus
                // advances on every move even before a drag starts.
                if (!dragging) {
                    dragging = isBeyondTouchSlop(deltaX, deltaY);
                }

                if (dragging && getDrawable() != null) {
                    RectF rectF = getMatrixRectF();

                    if (!canDragOut) {
                        // Only move along an axis where the image is larger than the clip area
                        if (rectF.width() <= getWidth() - offsetX * 2) {
                            deltaX = 0;
                        }

                        if (rectF.height() <= getHeight() - offsetY * 2) {
                            deltaY = 0;
                        }

                        // keepInBounds then undoes any part of the move that would open a gap
                        // inside the clip area.
                        matrix.postTranslate(deltaX, deltaY);
                        keepInBounds();
                    } else {
                        // Stop the image from being dragged fully out of the clip area
                        if (rectF.right <= offsetX && deltaX < 0) {
                            deltaX = 0;
                        }

                        if (rectF.left >= getWidth() - offsetX && deltaX > 0) {
                            deltaX = 0;
                        }

                        if (rectF.bottom <= offsetY && deltaY < 0) {
                            deltaY = 0;
                        }

                        if (rectF.top >= getHeight() - offsetY && deltaY > 0) {
                            deltaY = 0;
                        }

                        matrix.postTranslate(deltaX, deltaY);
                    }

                    setImageMatrix(matrix);
                }

                lastFocusX = focusX;
                lastFocusY = focusY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Zeroing the count makes the next gesture's first event reset the drag state and
                // focus through the pointer-count check.
                lastPointerCount = 0;
                break;

        }
        return true;
    }
}
