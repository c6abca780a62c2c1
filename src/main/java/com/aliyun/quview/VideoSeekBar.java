/*
 * Draws a trim bar for a video strip with a left and a right handle that the user drags to pick a
 * range, plus an optional playhead line or gradient fill. The constructors read attributes and
 * decode the handle bitmaps, but positions need the measured width, so init runs on the first
 * window-focus change and again on reset. Touch events move one handle by the finger's delta.
 * adjustSliceXY then keeps the minimum gap and the limits, and notifySeekBarValueChanged redraws
 * and reports both offsets to the listener. The type field picks between handle bitmaps with
 * yellow edges (0) and grey masks with a gradient fill (1).
 */
package com.aliyun.quview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * 视频拖拽控件，用于视频裁剪，支持剪切线的拖动
 *
 */
public class VideoSeekBar extends View {

    private static final int PADDING_BOTTOM_TOP = 10;//竖着的滑道上下的padding值,同时适用于裁剪框，和左右的padding值
    private static final int PADDING_LEFT_RIGHT = 0;//底部滑道左、右的padding值
    /**
     * Touch slop in pixels: a down up to 50px past the inner edge of a handle still grabs that
     * handle.
     */
    private static final int DRAG_OFFSET = 50;
    /**
     * Cached on the first dpToPx call and shared by every instance, so all conversions use the
     * density of the first context seen.
     */
    private static DisplayMetrics displayMetrics;
    /**
     * Replaced in getStyleParam with the pixel size of 3dp; used as the stroke width of the yellow
     * edge lines.
     */
    private float LINE_HEIGHT_STROKE_WIDTH = 4;
    /**
     * Both margins are overwritten in getStyleParam with the pixel value of 12dp and decide where
     * type 0 handles start and stop.
     */
    private float ITEM_MARGIN_LEFT_DP = 20;
    private float ITEM_MARGIN_RIGHT_DP = 20;
    /**
     * Makes init run only on the first onWindowFocusChanged call; reset calls init directly.
     */
    private boolean isInited;
    private SeekBarChangeListener scl;
    private float mStartX;
    /**
     * Progress values run from 0 to this maximum, so a progress value works as a percentage of the
     * track.
     */
    private static final float maxValue = 100;
    /**
     * Smallest allowed gap between the handles in progress units; setProgress ignores pairs closer
     * than this.
     */
    private int progressMinDiff = 25;
    /**
     * Pixel form of progressMinDiff from calculateCorrds; it stays 0 until init or
     * setProgressMinDiff runs with a measured width.
     */
    private int progressMinDiffPixels;
    /**
     * Left x of each handle bitmap in view pixels; onDraw, the touch code and the callbacks all
     * read these.
     */
    private int thumbSliceLeftX;
    private int thumbSliceRightX;
    /**
     * Travel limits for the handles, which init sets equal to the handles' starting positions.
     */
    private int thumbMaxSliceRightx;
    private int thumbMinSliceLeftx;
    /**
     * Which handle the current gesture drags; with NONE, moves shift neither handle and no
     * callback fires.
     */
    private SELECT_THUMB selectedThumb;
    private Bitmap thumbSlice;
    private Bitmap thumbSliceRight;
    private Bitmap thumbFrame;
    private Paint paintThumb = new Paint();
    private Paint paintbackground = new Paint();
    /**
     * Set in init from the left bitmap's width; twice this value is used as a full handle width in
     * hit tests and in calculateCorrds.
     */
    private int thumbSliceHalfWidth;
    private int resSweepLeft = R.mipmap.icon_sweep_left;
    private int resSweepRight = R.mipmap.icon_sweep_right;
    private int resFrame = R.mipmap.icon_frame;
    private int paddingBottomTop = PADDING_BOTTOM_TOP;//裁剪框上下的padding
    private int paddingBottomTopItem = PADDING_BOTTOM_TOP;//裁剪框item上下的padding
    /**
     * When true, onTouchEvent returns false at once, so the handles cannot be dragged.
     */
    private boolean blocked;
    private float frameProgress;//进度条当前位置
    private int mResFrameHeight = 0;//裁剪框高度
    private boolean needFrameProgress;//是否需要显示进度条
    /**
     * Pending progress from setStartEndProgress; init applies it when either value is above 0.
     */
    int leftProgress = 0;//左裁剪滑动条位置
    int rightProgress = 0;//右裁剪滑动条位置
    int type = 0;//裁剪类型：0-左右裁剪，1-渐变裁剪

    Paint paintLine;
    private int lineWidth = 6;//裁剪框动画白线宽度
    /**
     * These initializers run after View's constructor, so getContext is usable; initValue then
     * overwrites lineHeigh and lineHeighdiff from the bitmap size.
     */
    private int lineHeigh = dpToPx(getContext(), 55);//裁剪框动画白线高度
    private int lineHeighdiff = dpToPx(getContext(), 5);

    enum SELECT_THUMB {
        SELECT_THUMB_NONE, SELECT_THUMB_LEFT, SELECT_THUMB_RIGHT
    }

    public VideoSeekBar(Context context) {
        super(context);
        initValue(null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initValue(attrs);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initValue(attrs);
    }

    /**
     * Order matters: getStyleParam must pick the resource ids before the bitmaps are decoded, and
     * it also sets paddingBottomTopItem, which lineHeighdiff uses below.
     */
    private void initValue(AttributeSet attrs) {
        //加载依赖的样式属性
        getStyleParam(attrs);
        thumbSlice = BitmapFactory.decodeResource(getResources(), resSweepLeft);
        thumbSliceRight = BitmapFactory.decodeResource(getResources(), resSweepRight);
        thumbFrame = BitmapFactory.decodeResource(getResources(), resFrame);
        int onePx = dpToPx(getContext(), 1);
        // The playhead line is 4dp shorter than the handle bitmap and starts 2dp below its top, so
        // it sits centered in the handle's height; e.g. a 120px bitmap at density 2 gives a 112px
        // line starting 4px below paddingBottomTopItem.
        lineHeigh = thumbSlice.getHeight() - onePx * 4;
        lineHeighdiff = paddingBottomTopItem + onePx * 2;
        invalidate();
    }

    /**
     * 加载View所依赖的样式参数
     */
    private void getStyleParam(AttributeSet attrs) {
        if (attrs != null) {
            // The first array is read by position, so indexes 0 to 5 below follow the order of
            // these ids.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, new int[]{
                    R.attr.qusnap_crop_sweep_left,//左划动图标
                    R.attr.qusnap_crop_sweep_right,//右划动图标
                    R.attr.qusnap_crop_seek_frame,
                    R.attr.qusnap_background_color,//背景颜色
                    R.attr.qusnap_crop_seek_padding_color,//padding颜色
                    R.attr.qusnap_crop_style,//裁剪样式
            });
            // Falls back to the built-in mipmaps when the attribute is not set.
            resSweepLeft = ta.getResourceId(0, R.mipmap.icon_sweep_left);
            resSweepRight = ta.getResourceId(1, R.mipmap.icon_sweep_right);
            resFrame = ta.getResourceId(2, R.mipmap.icon_frame);
            type = ta.getInt(5, 0);
            ta.recycle();

            // A second pass over the QuSnap styleable reads the crop style again, and a value
            // found there replaces the type read above.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.QuSnap);
            int count = array.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = array.getIndex(i);

                if (attr == R.styleable.QuSnap_qusnap_crop_style) {
                    type = array.getInt(attr, 0);
                    break;
                }
            }
            array.recycle();
        }

        // These values are set whether or not attrs were given, so they also apply to the
        // one-argument constructor.
        ITEM_MARGIN_RIGHT_DP = ITEM_MARGIN_LEFT_DP = dpToPx(getContext(), 12);
        LINE_HEIGHT_STROKE_WIDTH = dpToPx(getContext(), 3);
        int paddingBottomTopItemNew = dpToPx(getContext(), 52);
        mResFrameHeight = dpToPx(getContext(), 70);
        int CUT_BACKGOUND_BOTTOM_HEIGHT = dpToPx(getContext(), 50);
        // With a 70dp frame and a 50dp band, the top and bottom strips are each (70 - 50) / 2 =
        // 10dp; at density 2 that is (140 - 100) / 2 = 20px.
        paddingBottomTop = (mResFrameHeight - CUT_BACKGOUND_BOTTOM_HEIGHT) / 2;//竖着的滑道上下的padding值
        // Same idea for the handles: (70 - 52) / 2 = 9dp, or (140 - 104) / 2 = 18px at density 2,
        // is the y where the handle bitmaps and edge lines start.
        paddingBottomTopItem = (mResFrameHeight - paddingBottomTopItemNew) / 2;//裁剪框上下的padding
        // Paint for the white playhead line: a 6px stroke with round caps.
        paintLine = new Paint();
        paintLine.setStrokeWidth(lineWidth);
        paintLine.setStrokeCap(Paint.Cap.ROUND);
        paintLine.setAntiAlias(true);
        paintLine.setColor(Color.WHITE);
    }

    /**
     * Scales by the cached density and adds 0.5 before truncating, which rounds positive results
     * to the nearest pixel; e.g. 5dp at density 2.75 is 13.75 + 0.5 = 14.25, giving 14.
     */
    public static int dpToPx(Context context, float dp) {
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return (int) (dp * displayMetrics.density + 0.5);
    }

    /**
     * Needs a measured width, which is why it runs from onWindowFocusChanged and reset rather than
     * from the constructor.
     */
    private void init() {
        // Must be set before calculateCorrds, which subtracts two half widths from the view width.
        thumbSliceHalfWidth = thumbSlice.getWidth() / 2;
        progressMinDiffPixels = calculateCorrds(progressMinDiff);
        selectedThumb = SELECT_THUMB.SELECT_THUMB_NONE;
        // Type 0 places the left handle so its right edge meets the left margin and the right
        // handle's left edge at the right margin; type 1 spans the full width.
        if (type == 0) {
            thumbSliceLeftX = dpToPx(getContext(), ITEM_MARGIN_LEFT_DP) - thumbSlice.getWidth();
            thumbSliceRightX = getWidth() - dpToPx(getContext(), ITEM_MARGIN_RIGHT_DP);
        } else {
            thumbSliceLeftX = dpToPx(getContext(), 0);
            thumbSliceRightX = getWidth() - dpToPx(getContext(), 0);
        }
        // selectedThumb was just reset to NONE, so this only redraws; the listener is not called.
        notifySeekBarValueChanged();

        // The limits equal the starting positions, so the handles start at the ends of their
        // travel.
        if (type == 0) {
            thumbMaxSliceRightx = getWidth() - dpToPx(getContext(), ITEM_MARGIN_RIGHT_DP);
            thumbMinSliceLeftx = dpToPx(getContext(), ITEM_MARGIN_LEFT_DP) - thumbSlice.getWidth();
        } else {
            thumbMaxSliceRightx = getWidth() - dpToPx(getContext(), 0);
            thumbMinSliceLeftx = dpToPx(getContext(), 0);
        }
        frameProgress = 0;
        invalidate();
        // Applies a range stored by setStartEndProgress before layout.
        if (leftProgress > 0 || rightProgress > 0) {
            setProgress(leftProgress, rightProgress);
        }
    }

    /**
     * Maps progress 0..100 onto the width less one handle width; e.g. width 1000 and a 40px handle
     * give (960 / 100) * 25 = 240px for progress 25.
     */
    private int calculateCorrds(int progress) {
        return (int) (((float) (getWidth() - (2 * thumbSliceHalfWidth)) / maxValue) * progress);
    }

    //重绘
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        canvas.save();
        int left = thumbSliceLeftX;//左裁剪线的左坐标
        int right = thumbSliceRightX;//右裁剪线的左坐标
        if (type == 0) {
            //绘制上下横线
            paintThumb.setColor(Color.TRANSPARENT);
            //画框顶部
            canvas.drawRect(0 + left, 0, right - 0 + thumbSlice.getWidth(), paddingBottomTop, paintThumb);
            //画框底部
            canvas.drawRect(0 + left, mResFrameHeight - paddingBottomTop, right - 0 + thumbSlice.getWidth(), mResFrameHeight, paintThumb);
            //绘制左边蒙板
            paintThumb.setColor(Color.TRANSPARENT);
            canvas.drawRect(0, paddingBottomTop, 0 + left, mResFrameHeight - paddingBottomTop, paintThumb);
            //绘制右边蒙板
            canvas.drawRect(right - 0 + thumbSliceRight.getWidth(), paddingBottomTop, getWidth(), mResFrameHeight - paddingBottomTop, paintThumb);
            // The yellow lines run from the right edge of the left handle to a third of the way
            // into the right handle, offset by half the stroke so each line lies inside the
            // handle's top or bottom edge.
            paintThumb.setColor(Color.parseColor("#FFBE00"));
            paintThumb.setStrokeWidth(LINE_HEIGHT_STROKE_WIDTH);
            //在左线右侧画顶部横线
            canvas.drawLine(left - 0 + thumbSlice.getWidth(), paddingBottomTopItem + LINE_HEIGHT_STROKE_WIDTH / 2, right - 0.0f + thumbSliceRight.getWidth() / 3.0f, paddingBottomTopItem + LINE_HEIGHT_STROKE_WIDTH / 2, paintThumb);

            //在左线右侧画底部横线
            canvas.drawLine(left - 0 + thumbSlice.getWidth(), paddingBottomTopItem + thumbSlice.getHeight() - LINE_HEIGHT_STROKE_WIDTH / 2, right - 0.0f + thumbSliceRight.getWidth() / 3.0f, paddingBottomTopItem + thumbSlice.getHeight() - LINE_HEIGHT_STROKE_WIDTH / 2, paintThumb);

        }

        //渐变裁剪
        if (type == 1) {
            //绘制左边灰色蒙板
            paintThumb.setColor(Color.parseColor("#4D373744"));
            // Type 1 greys out everything left of the left handle and right of the right handle
            // over the full frame height.
            canvas.drawRect(0, 0, 0 + left, mResFrameHeight, paintThumb);

            //绘制右边灰色蒙板
            canvas.drawRect(right + 0, 0, getWidth(), mResFrameHeight, paintThumb);
        }

        // Resets the stroke and alpha left by the line drawing so the bitmaps are drawn fully
        // opaque.
        paintThumb.setStrokeWidth(0);
        paintThumb.setAlpha(255);
        if (type == 0) {
            //绘制左右两边的图标
            canvas.drawBitmap(thumbSlice, left, paddingBottomTopItem, paintThumb);
            canvas.drawBitmap(thumbSliceRight, right - dpToPx(getContext(), 1), paddingBottomTopItem, paintThumb);

        }

        if (needFrameProgress) {
            //绘制进度条
            if (type == 0) {
                // Playhead x is the left handle plus frameProgress times the track between the
                // margins; e.g. margins of 33px on a 1000px view and frameProgress 0.5 give left +
                // 467.
                float startX = thumbSliceLeftX + frameProgress * (getWidth() - dpToPx(getContext(), ITEM_MARGIN_RIGHT_DP) - dpToPx(getContext(), ITEM_MARGIN_LEFT_DP));
                //为了防止进度线跟右线重叠，需要压缩起始点左边
                if (startX > thumbSliceRightX - thumbSliceHalfWidth * 2) {
                    // The line is drawn a handle width right of startX, so this clamp puts it no
                    // further right than the right handle's x.
                    startX = thumbSliceRightX - thumbSliceHalfWidth * 2;
                }
                String progress = "progress: " + (startX) + "frameProgress :" + frameProgress;
                //制作进度条拖动白线
                canvas.drawLine(startX + thumbSliceHalfWidth * 2, lineHeighdiff, startX + thumbSliceHalfWidth * 2, lineHeigh + lineHeighdiff, paintLine);

            } else if (type == 1) {
                // Type 1 scales by the whole view width, so frameProgress 0.5 on a 1000px view
                // fills from 0 to left + 500.
                float startX = thumbSliceLeftX + frameProgress * getWidth();
                // Vertical gradient over the frame height, painted at alpha 100 of 255 over the
                // played part.
                LinearGradient linearGradient = new LinearGradient(0, 0, 0, mResFrameHeight, new int[]{
                        Color.parseColor("#45C4F1"),
                        Color.parseColor("#9E79F2"),
                }, null, Shader.TileMode.CLAMP);
                paintbackground.setShader(linearGradient);
                paintbackground.setAlpha(100);
                canvas.drawRect(0, 0, startX, mResFrameHeight, paintbackground);
            }
        }
        canvas.restore();
    }

    /**
     * Only a down that grabs a handle returns true; under Android's touch dispatch, a false return
     * on down means the moves and the up of that gesture are not delivered here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (blocked) {
            return false;
        }
        boolean isDownOnSlice = false;
        switch (event.getAction()) {
            // Up and cancel clear the selection and call onSeekEnd.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartX = 0;
                selectedThumb = SELECT_THUMB.SELECT_THUMB_NONE;
                if (scl != null) {
                    scl.onSeekEnd();
                }
                break;

            case MotionEvent.ACTION_DOWN:
                mStartX = event.getRawX();
                // The left zone is tested first, so when the handles are close, a down in the
                // overlap picks the left handle.
                if (mStartX <= thumbSliceLeftX + thumbSliceHalfWidth * 2 + DRAG_OFFSET) {
                    this.selectedThumb = SELECT_THUMB.SELECT_THUMB_LEFT;
                    isDownOnSlice = true;
                } else if (mStartX >= thumbSliceRightX - thumbSliceHalfWidth * 2 - DRAG_OFFSET) {
                    this.selectedThumb = SELECT_THUMB.SELECT_THUMB_RIGHT;
                    isDownOnSlice = true;
                }

                if (isDownOnSlice) {
                    if (scl != null) {
                        scl.onSeekStart();
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the change since the last event, then stores the new x as the next
                // base.
                float diff = event.getRawX() - mStartX;
                mStartX = event.getRawX();
                if (selectedThumb == SELECT_THUMB.SELECT_THUMB_LEFT) {
                    thumbSliceLeftX += diff;
                } else if (selectedThumb == SELECT_THUMB.SELECT_THUMB_RIGHT) {
                    thumbSliceRightX += diff;
                }
                // Clamping follows each move, so the listener only sees positions inside the
                // limits.
                adjustSliceXY();
                notifySeekBarValueChanged();
                break;
            default:
                //其他事件只重置状态，不回调onSeekEnd
                mStartX = 0;
                selectedThumb = SELECT_THUMB.SELECT_THUMB_NONE;
                break;
        }
        return isDownOnSlice;
    }

    /**
     * First keeps the minimum gap by pushing back only the handle being dragged, then clamps both
     * handles to their limits; e.g. with left at 100 and a 240px gap, dragging right to 300 sets
     * right to 340.
     */
    private void adjustSliceXY() {
        if (thumbSliceRightX - thumbSliceLeftX <= progressMinDiffPixels && selectedThumb == SELECT_THUMB.SELECT_THUMB_RIGHT) {
            thumbSliceRightX = thumbSliceLeftX + progressMinDiffPixels;
        } else if (thumbSliceRightX - thumbSliceLeftX <= progressMinDiffPixels && selectedThumb == SELECT_THUMB.SELECT_THUMB_LEFT) {
            thumbSliceLeftX = thumbSliceRightX - progressMinDiffPixels;
        }

        if (thumbSliceRightX >= thumbMaxSliceRightx) {
            thumbSliceRightX = thumbMaxSliceRightx;
        }
        if (thumbSliceLeftX < thumbMinSliceLeftx) {
            thumbSliceLeftX = thumbMinSliceLeftx;
        }
    }

    /**
     * Reports the left handle's distance from its lower limit (0 or more), the right handle's
     * distance from its upper limit (0 or less), and 0 or 1 for the moving handle; e.g. right at
     * its limit reports 0. Nothing is reported when no handle is selected.
     */
    private void notifySeekBarValueChanged() {
        invalidate();
        if (scl != null) {
            if (selectedThumb == SELECT_THUMB.SELECT_THUMB_LEFT) {
                scl.onPositionChanged(thumbSliceLeftX - thumbMinSliceLeftx, thumbSliceRightX - thumbMaxSliceRightx, 0);
            } else if (selectedThumb == SELECT_THUMB.SELECT_THUMB_RIGHT) {
                scl.onPositionChanged(thumbSliceLeftX - thumbMinSliceLeftx, thumbSliceRightX - thumbMaxSliceRightx, 1);
            }
        }
    }

    /**
     * Runs init only on the first focus change, whether focus was gained or lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!isInited) {
            isInited = true;
            init();
        }
    }

    /**
     * Full travel between the two limits, which is also how far apart the handles start.
     */
    public int getDefaultThumbSliceDistance() {
        return thumbMaxSliceRightx - thumbMinSliceLeftx;
    }

    /**
     * Same non-positive offset from the right limit that onPositionChanged reports.
     */
    public float getrightThumbX() {
        return thumbSliceRightX - thumbMaxSliceRightx;
    }


    /**
     * Reset slice view
     */
    public void reset() {
        // Zeroes the positions and limits, then init recomputes them from the width and reapplies
        // any stored leftProgress and rightProgress.
        mStartX = 0f;
        thumbSliceLeftX = 0;
        thumbSliceRightX = 0;
        thumbMaxSliceRightx = 0;
        thumbMinSliceLeftx = 0;

        this.selectedThumb = SELECT_THUMB.SELECT_THUMB_NONE;
        init();
    }

    public void setFrameProgress(float value) {
        // Values above 1 become 1; lower values, including negatives, are kept.
        frameProgress = value >= 1 ? 1 : value;
        invalidate();
    }

    /**
     * If the pair is closer than progressMinDiff the handles stay put, but
     * notifySeekBarValueChanged still runs.
     */
    public void setProgress(int progressLeft, int progressRight) {
        //调用该方法后，会自动调用一次回调接口
        if (progressRight - progressLeft < progressMinDiff) {
            //do not move
        } else {
            // Positions come from calculateCorrds alone; in type 0, a left result of exactly 0 is
            // moved to the left margin and the right handle is kept inside the right margin.
            thumbSliceLeftX = calculateCorrds(progressLeft);
            thumbSliceRightX = calculateCorrds(progressRight);
            if (thumbSliceLeftX == 0 && type == 0) {
                thumbSliceLeftX = dpToPx(getContext(), ITEM_MARGIN_LEFT_DP);
            }

            if (type == 0) {
                if (thumbSliceRightX > (getWidth() - dpToPx(getContext(), ITEM_MARGIN_RIGHT_DP))) {
                    thumbSliceRightX = getWidth() - dpToPx(getContext(), ITEM_MARGIN_RIGHT_DP);
                }
            }
        }
        // Like every notify, this calls the listener only while a handle is selected, so a call
        // outside a drag just redraws.
        notifySeekBarValueChanged();
    }

    /**
     * Before layout the width and the handle width are 0, so the pixel value stays 0 until init
     * recomputes it from progressMinDiff.
     */
    public void setProgressMinDiff(int newValue) {
        progressMinDiff = newValue;
        progressMinDiffPixels = calculateCorrds(newValue);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener scl) {
        this.scl = scl;
    }

    /**
     * 设置滑块是否可以移动
     * true 不可以
     * false 可以移动
     */
    public void setSliceBlocked(boolean blocked) {
        this.blocked = blocked;
        invalidate();
    }

    /**
     * 设置滑动条位置
     *
     * @param startProgress 左滑动条在总长度中的百分比
     * @param endProgress   右滑动条在总长度中的百分比
     */
    public void setStartEndProgress(int startProgress, int endProgress) {
        // Only stores the values; they take effect when init next runs, on first focus or on
        // reset.
        leftProgress = startProgress;
        rightProgress = endProgress;

    }

    /**
     * No redraw is requested here; the change shows on the next draw.
     */
    public void showFrameProgress(boolean value) {
        this.needFrameProgress = value;
    }

    /**
     * The listener gets onSeekStart when a down grabs a handle, onPositionChanged on moves and on
     * setProgress while a handle is selected, and onSeekEnd on every up or cancel.
     */
    public interface SeekBarChangeListener {
        /**
         * 滑块位置改变
         *
         * @param progressLeft  左滑块在移动范围里的当前坐标
         * @param progressRight 右滑块在移动范围里的当前坐标
         * @param isLeft        0表示左滑块在移动，1表示右滑块在移动
         */
        void onPositionChanged(float progressLeft, float progressRight, int isLeft);

        void onSeekStart();

        void onSeekEnd();
    }

}
