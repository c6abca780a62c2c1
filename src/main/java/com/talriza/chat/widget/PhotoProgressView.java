/*
 * Draws a horizontal row of rounded segments, one per photo, each filled by its share of an
 * overall progress value on a 0 to 100 scale. Progress is split evenly, so each segment covers 100
 * / photoCount units. setCurrentPhotoIndex turns an index into the progress that fills every
 * segment up to and including it. onDraw computes the segment width lazily, along with two
 * rectangles it reuses, and caches them. setPhotoCount and setProgressInterval set backgroundRect
 * to null so that the next draw recomputes this geometry. The bar is strokeWidth thick and
 * centered vertically in the view.
 */
package com.talriza.chat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talriza.chat.base.StyleableAttrs;
import com.talriza.chat.common.utils.ScreenUtils;

public class PhotoProgressView extends View {

    private int photoCount = 1;

    private Paint progressPaint;
    private Paint backgroundPaint;

    /**
     * Progress units covered by one segment, equal to 100 divided by the photo count; 100 matches
     * the default of a single photo.
     */
    private float progressPerPhoto = 100;

    /**
     * Overall progress on the 0 to 100 scale shared by all segments; a value at or past a
     * segment's end draws that segment full.
     */
    private float progress;

    /**
     * Bar thickness in pixels. It is also the measured height when the height spec is unspecified
     * or at-most.
     */
    private float strokeWidth = 0;

    private int progressColor = Color.parseColor("#FF3A6B");
    private int backgroundColor = Color.parseColor("#FF3A6B");

    /**
     * Gap in pixels between neighbouring segments.
     */
    private int progressInterval;
    private float cornerRadius;

    /**
     * Rectangles reused for every segment. Their top and bottom are fixed when created, and onDraw
     * moves only left and right. A null backgroundRect tells onDraw to recompute the geometry.
     */
    RectF backgroundRect;
    RectF progressRect;
    private int itemWidth;

    public PhotoProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both paints use FILL, so the drawn thickness comes from the rectangles' height rather than
     * the stroke width. setPhotoCount calls this again, rebuilding the paints from the current
     * colors.
     */
    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundRect == null || itemWidth<=0 ) {
            // Integer division: a width of 300 with 3 photos and a 4px gap gives (300-8)/3 = 97.
            // Leftover pixels stay empty on the right. The value is cached until setPhotoCount or
            // setProgressInterval clears backgroundRect, or until itemWidth is non-positive (for example, a zero width
            // on the first draw).
            itemWidth = (getWidth() - (photoCount -1)* progressInterval)/ photoCount;
            // The top is (height - strokeWidth) / 2 and the bottom mirrors it, so the bar is
            // strokeWidth tall and centered. For example, a height of 10 and a stroke of 2 give
            // top 4 and bottom 6.
            backgroundRect = new RectF(0, (getHeight() - strokeWidth) / 2, getWidth(), getHeight() - (getHeight() - strokeWidth) / 2);
            progressRect = new RectF(0, (getHeight() - strokeWidth) / 2, getWidth(), getHeight() - (getHeight() - strokeWidth) / 2);
        }

        for (int i = 0; i < photoCount; i ++) {
            // Segment i starts at i * (itemWidth + gap). With itemWidth 97 and a gap of 4, segment
            // 2 spans 202 to 299.
            backgroundRect.left = (itemWidth+ progressInterval)* (i *1.0f);
            backgroundRect.right = (itemWidth + progressInterval)* (i *1.0f) + itemWidth;
            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);

            // How far the overall progress reaches into this segment. Zero or negative means it
            // has not started, so only the background is drawn.
            float progressOffset = progress- i *progressPerPhoto;
            if (progressOffset > 0 && itemWidth > 0) {
                progressRect.left = (itemWidth+ progressInterval)* (i *1.0f) ;
                if (progressOffset >= progressPerPhoto) {
                    progressRect.right = (itemWidth+progressInterval)* (i *1.0f) + itemWidth;
                }else {
                    // For a partial fill, the unfilled fraction is trimmed from the right. With 3
                    // photos (33.33 each) and progress 50, segment 1 has an offset of 16.67 and
                    // fills half of itemWidth.
                    progressRect.right = (itemWidth+progressInterval)* (i *1.0f) + itemWidth
                            - itemWidth * ((progressPerPhoto - progressOffset) / progressPerPhoto) ;
                }
                canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
            }
        }



    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The width is always the spec's size. The height is strokeWidth when unspecified, the
        // given size when exact, and otherwise the smaller of strokeWidth and the limit.
        int height = (int) (heightMode == MeasureSpec.UNSPECIFIED ? strokeWidth : (heightMode == MeasureSpec.EXACTLY ? heightSize : Math.min(strokeWidth, heightSize)));
        super.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);

    }

    public void setCurrentPhotoIndex(int currentIndex){
        // Index n maps to (n + 1) * progressPerPhoto, truncated to an int. For example, index 1 of
        // 4 photos gives 50, filling segments 0 and 1.
        setProgress((int)((currentIndex+1)* progressPerPhoto));
    }

    public void setPhotoCount(int photoCount) {
        // Zero is treated as one, so that progressPerPhoto and itemWidth never divide by zero.
        if (photoCount == 0) {
            photoCount = 1;
        }
        this.photoCount = photoCount;
        progressPerPhoto = 100f / photoCount;
        // Dropping the rect makes the next onDraw recompute itemWidth for the new count.
        backgroundRect = null;
        initPaints();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressInterval(int progressInterval) {
        this.progressInterval = progressInterval;
        backgroundRect = null;
        invalidate();
    }

    public PhotoProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults of 2dp for thickness and 4dp for the gap. XML can override the thickness; no
        // gap attribute is read here.
        strokeWidth = ScreenUtils.dp2px(context, 2);
        progressInterval = ScreenUtils.dp2px(context, 4);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.PhotoProgressView);
        strokeWidth = typedArray.getDimension(StyleableAttrs.PhotoProgressView_strokeWidth, strokeWidth);
        progressColor = typedArray.getColor(StyleableAttrs.PhotoProgressView_progressColor, progressColor);
        // When unset, the background color falls back to the progress color, not to the
        // backgroundColor field's initial value.
        backgroundColor = typedArray.getColor(StyleableAttrs.PhotoProgressView_backgroundColor, progressColor);
        progress = typedArray.getFloat(StyleableAttrs.PhotoProgressView_progress, 0);
        // The corner radius defaults to half the thickness, which fully rounds the bar ends.
        cornerRadius = typedArray.getDimension(StyleableAttrs.PhotoProgressView_cornerRadius, strokeWidth / 2);
        photoCount = typedArray.getInt(StyleableAttrs.PhotoProgressView_photoCount, 1);
        // Derives progressPerPhoto from the XML count and builds the paints; the initPaints call
        // below rebuilds them from the same colors.
        setPhotoCount(photoCount);

        typedArray.recycle();

        initPaints();
    }
}
