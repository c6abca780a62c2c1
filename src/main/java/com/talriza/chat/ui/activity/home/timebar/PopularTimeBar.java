/*
 * Draws a horizontal media time bar for a chat screen and turns touch, key and accessibility input
 * into seek requests. The TimeBar setters store position, buffered position and duration, and each
 * one calls updateBounds, which converts those times into pixel rectangles inside progressBounds;
 * onDraw paints those rectangles plus a thumb. A drag or accessibility scroll sets the scrubbing
 * flag, so updateBounds follows scrubPosition instead of the player's position until stopScrubbing
 * clears it. onLayout must run before the rectangles mean anything, because progressBounds starts
 * empty. Listeners get onScrubStart, onScrubMove and onScrubStop in that order for each scrub.
 */
package com.talriza.chat.ui.activity.home.timebar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.TimeBar;
import com.talriza.chat.ProgressStyleable;

import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A time bar that shows a current position and a buffered position.
 * <p>
 * The progress bar is drawn together with a scrubber (the draggable thumb) whose position
 * corresponds to the played position.
 * <p>
 * Scrubbing (i.e. seeking) events are reported to the registered {@link OnScrubListener listeners}.
 */
public class PopularTimeBar extends View implements TimeBar {
    /** Marks an unset duration or key time increment. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /**
     * Fallback progress color when no attributes are given; the thumb, buffered and unplayed
     * colors are derived from it through the static color helpers below.
     */
    private static final int DEFAULT_PROGRESS_COLOR = -1;
    private static final int DEFAULT_AD_MARKER_COLOR = -1291845888;

    /**
     * Second enable gate, checked with isEnabled() for touch and key input; unlike setEnabled,
     * changing it does not end a scrub in progress.
     */
    private boolean myEnabled = true;

    private long duration;
    private long position;
    private long bufferedPosition;
    /**
     * Position in the same units as duration, shown instead of position while scrubbing is true.
     */
    private long scrubPosition;
    private long keyTimeIncrement;
    /**
     * Number of equal steps the duration is split into for a key or accessibility step; -1 marks
     * that keyTimeIncrement is in use instead.
     */
    private int keyCountIncrement;
    private int cornerRadius = 1;
    private final int scrubberSize;

    private final int barHeight;
    private final int scrubberAreaHeight;
    private final int scrubberPadding;
    private final int disabledScrubberSize;
    private final int draggedScrubberSize;
    private final int scrubbingBarExpansion;
    private final int scrubberHalfWidth;
    private final Rect seekBounds;
    private final Rect progressBounds;
    private final Rect bufferedBounds;
    private final Rect playedBounds;
    private final Paint playedPaint;
    private final Paint bufferedPaint;
    private final Paint unplayedPaint;
    private final Paint adPaint;
    private final Paint playedAdPaint;
    private final Paint scrubberPaint;
    private final Drawable scrubberDrawable;


    /**
     * Reused buffer for getLocationOnScreen, so touch handling allocates nothing per event.
     */
    private final int[] screenLocation;
    private final Point touchPoint;
    private final StringBuilder formatBuilder;
    private final Formatter formatter;
    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners inside a callback;
     * adding the same listener twice keeps one entry.
     */
    private final CopyOnWriteArraySet<OnScrubListener> listeners;

    /**
     * View-local y value in pixels; a drag whose finger is above this line moves the thumb at one
     * third speed.
     */
    private final int scrubTouchThreshold;
    /**
     * Last x at which the drag was followed at full speed; fine-speed moves are measured from
     * here.
     */
    private int scrubTouchX;

    private boolean scrubbing;

    /**
     * Reads sizes and colors from ProgressStyleable.TIME_BAR_ATTRS when attrs is given, using the
     * dp defaults below for any missing entry, otherwise applies the defaults directly. Without
     * attrs, cornerRadius keeps its initial value of 1 pixel and playedAdPaint keeps its default
     * color.
     */
    public PopularTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        seekBounds = new Rect();
        progressBounds = new Rect();
        bufferedBounds = new Rect();
        playedBounds = new Rect();
        playedPaint = new Paint();
        bufferedPaint = new Paint();
        unplayedPaint = new Paint();
        adPaint = new Paint();
        playedAdPaint = new Paint();
        scrubberPaint = new Paint();
        playedPaint.setAntiAlias(true);
        bufferedPaint.setAntiAlias(true);
        unplayedPaint.setAntiAlias(true);
        adPaint.setAntiAlias(true);
        scrubberPaint.setAntiAlias(true);
        playedAdPaint.setAntiAlias(true);

        listeners = new CopyOnWriteArraySet<>();
        screenLocation = new int[2];
        touchPoint = new Point();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // dpToPx truncates toward zero for negative input, so at density 2.0 this is -100 + 0.5 =
        // -99.5, giving -99 px, which places the line about 50dp above the view's top edge.
        scrubTouchThreshold = dpToPx(displayMetrics, -50);

        int defaultBarHeight = dpToPx(displayMetrics, 1);
        int defaultTouchTargetHeight = dpToPx(displayMetrics, 26);
        int defaultScrubberPadding = dpToPx(displayMetrics, 4);
        int defaultScrubberSize = dpToPx(displayMetrics, 6);
        int defaultDisabledScrubberSize = dpToPx(displayMetrics, 0);
        int defaultScrubberDraggedSize = dpToPx(displayMetrics, 8);
        int defaultScrubberEnabledSize = dpToPx(displayMetrics, 1);
        if (attrs != null) {
            TypedArray a =
                    context
                            .getTheme()
                            .obtainStyledAttributes(attrs, ProgressStyleable.TIME_BAR_ATTRS, 0, 0);
            try {
                // A scrubber drawable raises the touch target height to at least the drawable's
                // minimum height, so the thumb cannot be taller than the touch area.
                Drawable scrubberDrawable = a.getDrawable(10);
                this.scrubberDrawable = scrubberDrawable;
                if (scrubberDrawable != null) {
                    setupDrawable(scrubberDrawable);
                    defaultTouchTargetHeight =
                            Math.max(
                                    scrubberDrawable.getMinimumHeight(),
                                    defaultTouchTargetHeight);
                }
                barHeight =
                        a.getDimensionPixelSize(2, defaultBarHeight);
                // The corner radius falls back to the bar height, so the default bar has fully
                // rounded ends.
                cornerRadius =
                        a.getDimensionPixelSize(3, defaultBarHeight);
                scrubberAreaHeight =
                        a.getDimensionPixelSize(13, defaultTouchTargetHeight);
                scrubberPadding =
                        a.getDimensionPixelSize(1, defaultScrubberPadding);
                scrubberSize =
                        a.getDimensionPixelSize(11, defaultScrubberSize);
                disabledScrubberSize =
                        a.getDimensionPixelSize(8, defaultDisabledScrubberSize);
                draggedScrubberSize =
                        a.getDimensionPixelSize(9, defaultScrubberDraggedSize);
                scrubbingBarExpansion =
                        a.getDimensionPixelSize(12, defaultScrubberEnabledSize);

                int progressColor =
                        a.getInt(6, DEFAULT_PROGRESS_COLOR);
                // Each derived color defaults to a variant of the progress color, so one progress
                // color attribute themes the whole bar.
                int scrubberColor = a.getInt(7, getThumbColor(progressColor));
                int bufferedColor = a.getInt(4, getBufferedColor(progressColor));
                int unplayedColor = a.getInt(14, getUnplayedColor(progressColor));
                int adMarkerColor = a.getInt(0, DEFAULT_AD_MARKER_COLOR);
                int playedAdMarkerColor = a.getInt(5, getAdColor(adMarkerColor));
                playedPaint.setColor(progressColor);
                scrubberPaint.setColor(scrubberColor);
                bufferedPaint.setColor(bufferedColor);
                unplayedPaint.setColor(unplayedColor);
                adPaint.setColor(adMarkerColor);
                playedAdPaint.setColor(playedAdMarkerColor);
            } finally {
                a.recycle();
            }
        } else {
            barHeight = defaultBarHeight;
            scrubberAreaHeight = defaultTouchTargetHeight;
            scrubberPadding = defaultScrubberPadding;
            scrubberSize = defaultScrubberSize;
            disabledScrubberSize = defaultDisabledScrubberSize;
            draggedScrubberSize = defaultScrubberDraggedSize;
            scrubbingBarExpansion = defaultScrubberEnabledSize;
            playedPaint.setColor(DEFAULT_PROGRESS_COLOR);
            scrubberPaint.setColor(getThumbColor(DEFAULT_PROGRESS_COLOR));
            bufferedPaint.setColor(getBufferedColor(DEFAULT_PROGRESS_COLOR));
            unplayedPaint.setColor(getUnplayedColor(DEFAULT_PROGRESS_COLOR));
            adPaint.setColor(DEFAULT_AD_MARKER_COLOR);
            scrubberDrawable = null;
        }

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        if (scrubberDrawable != null) {
            // Rounds half the drawable width up, e.g. width 13 gives 7; onLayout insets
            // progressBounds by this amount so a thumb at either end stays inside seekBounds.
            scrubberHalfWidth = (scrubberDrawable.getMinimumWidth() + 1) / 2;
        } else {
            scrubberHalfWidth = 0;
        }

        duration = TIME_UNSET;
        keyTimeIncrement = TIME_UNSET;
        // The default of 20 steps gives each key or accessibility step one twentieth of the
        // duration.
        keyCountIncrement = 20;
        // Focusable so the bar can take key focus; a focused bar is drawn with the expanded bar
        // and the dragged-size thumb.
        setFocusable(true);
    }

    /**
     * Clamps a value to a specified range.
     *
     * @param value The value to clamp.
     * @param min The minimum allowed value.
     * @param max The maximum allowed value.
     * @return The clamped value.
     */
    public static int clamp(int value, int min, int max) {
        // If min exceeds max, min wins: clamp(5, 10, 3) gives max(10, 3) = 10.
        return Math.max(min, Math.min(value, max));
    }

    private static int dpToPx(DisplayMetrics displayMetrics, int dps) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 6dp at density
        // 1.5 gives 9.5, which becomes 9.
        return (int) (dps * displayMetrics.density + 0.5f);
    }

    private boolean setupDrawable(Drawable drawable) {
        return true;
    }

    // Drawing.

    @Override
    public void onDraw(Canvas canvas) {
        // The thumb is drawn after the bar so it covers the played end.
        canvas.save();
        drawTimeBar(canvas);
        drawScrubber(canvas);
        canvas.restore();
    }

    private static boolean applyDrawableLayoutDirection(Drawable drawable, int layoutDirection) {
        return true;
    }

    private void drawTimeBar(Canvas canvas) {
        int progressBottom = progressBounds.height();
        int bufferedLeft = bufferedBounds.left;
        int bufferedRight = bufferedBounds.right;
        // Only used to decide whether any unplayed part shows past the buffered and played ends.
        int progressLeft = Math.max(Math.max(progressBounds.left, bufferedRight), playedBounds.right);
        int progressRight = progressBounds.right;

        float width = cornerRadius;
        int top = progressBounds.centerY() - progressBottom / 2;
        int bottom = top + progressBottom;

        // Draw unplayed portion.
        if (progressLeft < progressRight) {
            if (Build.VERSION.SDK_INT >= 21) {
                // The unplayed fill spans the whole bar from its left edge; the buffered and
                // played segments are painted over it afterwards.
                canvas.drawRoundRect(bufferedLeft, top, progressRight, bottom, width, width, unplayedPaint);
            } else {
                canvas.drawRect(bufferedLeft, top, progressRight, bottom, unplayedPaint);
            }
        }

        // reset
        top = progressBounds.centerY() - progressBottom / 2;
        bottom = top + progressBottom;

        // While scrubbing or focused, the buffered and played segments grow by
        // scrubbingBarExpansion split above and below: an expansion of 3 gives an offset of 1, so
        // a 2 px bar becomes 4 px tall.
        int middleOffset = (scrubbing || this.isFocused() ? scrubbingBarExpansion : 0) / 2;
        int topOffset = top - middleOffset;
        int bottomOffset = bottom + middleOffset;

        // Buffered is drawn only past the played end, so the played segment covers the shared
        // part.
        int playedRight = Math.max(bufferedLeft, playedBounds.right);
        // Draw buffered portion.
        if (bufferedRight > playedRight) {
            if (Build.VERSION.SDK_INT >= 21) {
                canvas.drawRoundRect(playedRight, topOffset,
                        bufferedRight, bottomOffset, width, width, bufferedPaint);
            } else {
                canvas.drawRect(playedRight, topOffset,
                        bufferedRight, bottomOffset, bufferedPaint);
            }
        }

        // Draw played portion.
        if (playedBounds.width() > 0) {
            if (Build.VERSION.SDK_INT >= 21) {
                canvas.drawRoundRect(playedBounds.left, topOffset,
                        playedBounds.right, bottomOffset, width, width, playedPaint);
            } else {
                canvas.drawRect(playedBounds.left, topOffset,
                        playedBounds.right, bottomOffset, playedPaint);
            }
        }


    }

    private void drawScrubber(Canvas canvas) {
        // Keeps the thumb center between the bar's left edge and its right end even if
        // playedBounds.right goes out of range.
        int scrubberCenterX = clamp(playedBounds.right, playedBounds.left, progressBounds.right);
        int scrubberCenterY = playedBounds.centerY();
        if (scrubberDrawable == null) {
            int scrubberSize;
            if (scrubbing || isFocused()) {
                scrubberSize = draggedScrubberSize;
            } else if (isEnabled()) {
                scrubberSize = this.scrubberSize;
            } else {
                scrubberSize = disabledScrubberSize;
            }
            // Integer halving gives the radius, so an odd size such as 7 px draws a circle of
            // radius 3.
            canvas.drawCircle(scrubberCenterX, scrubberCenterY, scrubberSize / 2, scrubberPaint);
        } else {
            int scrubberDrawableWidth = scrubberDrawable.getIntrinsicWidth();
            int scrubberDrawableHeight = scrubberDrawable.getIntrinsicHeight();
            scrubberDrawable.setBounds(
                    scrubberCenterX - (scrubberDrawableWidth / 2),
                    scrubberCenterY - (scrubberDrawableHeight / 2),
                    scrubberCenterX + (scrubberDrawableWidth / 2),
                    scrubberCenterY + (scrubberDrawableHeight / 2));
            scrubberDrawable.draw(canvas);
        }
    }

    // TimeBar implementation.

    @Override
    public void addListener(OnScrubListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(OnScrubListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPosition(long position) {
        // Updates the accessibility description before redrawing so it matches the new position.
        this.position = position;
        setContentDescription(getProgressText());
        updateBounds();
    }

    @Override
    public void setBufferedPosition(long bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
        updateBounds();
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
        // When the duration becomes unknown mid-drag, the scrub ends as canceled, because a
        // position can no longer be derived from pixels.
        if (scrubbing && duration == TIME_UNSET) {
            stopScrubbing(true);
        }
        updateBounds();
    }

    @Override
    public long getPreferredUpdateDelay() {
        return 0L;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling the view mid-drag ends the scrub as canceled and releases the parent's touch
        // interception.
        if (scrubbing && !enabled) {
            stopScrubbing(true);
        }
    }

    @Override
    public void setAdGroupTimesMs(long[] adGroupTimesMs, boolean[] playedAdGroups, int adGroupCount) {
        updateBounds();
    }

    public void setPlayer(Player player) {

    }

    // View implementation.

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Center and Enter are consumed only while a scrub is active; every other key, and these
        // keys when not scrubbing, go to the default View handling.
        if (!isEnabled() || !myEnabled) {
            return super.onKeyDown(keyCode, event);
        }
        getPositionIncrement();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        if (scrubbing) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private long getPositionIncrement() {
        // A fixed keyTimeIncrement wins; otherwise the duration is split into keyCountIncrement
        // steps, e.g. 200000 / 20 = 10000; an unknown duration gives 0.
        long positionIncrement = keyTimeIncrement == TIME_UNSET
                ? (duration == TIME_UNSET ? 0 : (duration / keyCountIncrement))
                : keyTimeIncrement;
        return positionIncrement;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // duration <= 0 also covers TIME_UNSET, which is negative, so touch is ignored until a
        // real duration arrives.
        if (!isEnabled() || duration <= 0L || !myEnabled) {
            return false;
        }
        // Raw screen coordinates minus the view's screen location, so x and y stay correct even
        // when the parent scrolls during the drag.
        Point touchPosition = getTouchPoint(event);
        int x = touchPosition.x;
        int y = touchPosition.y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch outside seekBounds is not taken, letting the parent handle it.
                if (isTouchOnBar(x, y)) {
                    updateScrubberPosition(x);
                    startScrubbing();
                } else {
                    return false;
                }
                // The pixel position is turned into time and then updateBounds re-derives the
                // played rectangle from it, so the thumb sits exactly where the reported time
                // maps.
                scrubPosition = getScrubberPosition();
                updateBounds();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrubbing) {
                    if (y < scrubTouchThreshold) {
                        // Above the threshold the thumb moves one third of the distance from the
                        // anchor: anchor 300 and x 390 give 300 + 90 / 3 = 330.
                        updateScrubberPosition(scrubTouchX + ((x - scrubTouchX) / 3));
                    } else {
                        // Below the threshold the finger is followed directly and becomes the new
                        // anchor for any later fine-speed movement.
                        scrubTouchX = x;
                        updateScrubberPosition(x);
                    }
                    scrubPosition = getScrubberPosition();
                    for (OnScrubListener listener : listeners) {
                        listener.onScrubMove(this, scrubPosition);
                    }
                    updateBounds();
                    invalidate();

                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrubbing) {
                    // A lifted finger commits the seek; a cancel from the system reports canceled
                    // = true.
                    stopScrubbing(event.getAction() == MotionEvent.ACTION_CANCEL);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // UNSPECIFIED takes the touch area height, EXACTLY takes the given size, AT_MOST caps it:
        // a 52 px touch area under AT_MOST 40 gives 40.
        int height = scrubberAreaHeight;
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = scrubberAreaHeight;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = Math.min(scrubberAreaHeight, heightSize);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        // A drawable state change here is pushed before the first draw; the dimension set again is
        // the same one.
        if (updateDrawableState()) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Centers the touch area vertically; a view shorter than scrubberAreaHeight gives a
        // negative barY, so the area overhangs both edges.
        int barY = (height - scrubberAreaHeight) / 2;
        int seekLeft = getPaddingLeft();
        int seekRight = width - getPaddingRight();
        // Centers the bar inside the touch area: a 52 px area with a 2 px bar gives progressY =
        // barY + 25.
        int progressY = barY + (scrubberAreaHeight - barHeight) / 2;
        seekBounds.set(seekLeft, barY, seekRight, barY + scrubberAreaHeight);
        progressBounds.set(
                seekBounds.left + scrubberHalfWidth,
                progressY,
                seekBounds.right - scrubberHalfWidth,
                progressY + barHeight);
        // Pixel rectangles depend on progressBounds, so they are recomputed after every layout.
        updateBounds();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SELECTED) {
            event.getText().add(getProgressText());
        }
        // Reporting the SeekBar class makes accessibility services present the bar as a seek
        // control.
        event.setClassName("android.widget.SeekBar");
    }

    @TargetApi(21) // Needed for addAction.
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName("android.widget.SeekBar");
        info.setContentDescription(getProgressText());
        // Scroll actions are offered only once a positive duration is known, matching the check in
        // performAccessibilityAction.
        if (duration <= 0) {
            return;
        }
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
    }

    @TargetApi(16)
    @Override
    public boolean performAccessibilityAction(int action, Bundle args) {
        if (super.performAccessibilityAction(action, args)) {
            return true;
        }
        if (duration <= 0L) {
            return false;
        }
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD
                || action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            long delta = action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD
                    ? getPositionIncrement() : -getPositionIncrement();
            // Runs a full start, move and stop cycle in one call, so listeners see the same
            // sequence as a drag.
            startScrubbing();
            // Clamped into [0, duration]: position 5000 with a step of -10000 gives 0.
            scrubPosition = Math.max(0, Math.min(position + delta, duration));
            updateBounds();
            for (OnScrubListener listener : listeners) {
                listener.onScrubMove(this, scrubPosition);
            }
            // The stop callback reports the position read back from the played rectangle, so it is
            // rounded to the pixel grid.
            stopScrubbing(false);
            // Announces the new progress text through onInitializeAccessibilityEvent.
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            return true;
        }
        return false;
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        if ((scrubberDrawable != null) && applyDrawableLayoutDirection(scrubberDrawable, layoutDirection)) {
            invalidate();
        }
    }

    // Private methods.

    private boolean isTouchOnBar(float x, float y) {
        return seekBounds.contains((int) x, (int) y);
    }

    private void updateScrubberPosition(float x) {
        // Only the right edge moves; the left edge stays at progressBounds.left from the last
        // updateBounds.
        playedBounds.right = clamp((int) x, progressBounds.left, progressBounds.right);
    }

    private Point getTouchPoint(MotionEvent motionEvent) {
        // Returns the shared touchPoint instance, so callers must read x and y before the next
        // call.
        getLocationOnScreen(screenLocation);
        touchPoint.set(
                ((int) motionEvent.getRawX()) - screenLocation[0],
                ((int) motionEvent.getRawY()) - screenLocation[1]);
        return touchPoint;
    }

    private void startScrubbing() {
        scrubbing = true;
        // setPressed triggers drawableStateChanged, which pushes the pressed state to a stateful
        // scrubber drawable.
        setPressed(true);
        ViewParent parent = getParent();
        if (parent != null) {
            // Stops a scrolling parent from taking over the gesture while the thumb is being
            // dragged; stopScrubbing reverses this.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        for (OnScrubListener listener : listeners) {
            // The start position comes from the current played rectangle, before scrubPosition is
            // updated by the caller.
            listener.onScrubStart(this, getScrubberPosition());
        }
    }

    private void stopScrubbing(boolean canceled) {
        // Cleared before listeners run, so later updateBounds calls follow the player's position
        // again.
        scrubbing = false;
        setPressed(false);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        invalidate();
        for (OnScrubListener listener : listeners) {
            listener.onScrubStop(this, getScrubberPosition(), canceled);
        }
    }

    private void updateBounds() {
        bufferedBounds.set(progressBounds);
        playedBounds.set(progressBounds);
        // While scrubbing, the thumb follows scrubPosition so player updates do not pull it away
        // from the finger.
        long newPosition = scrubbing ? scrubPosition : position;
        if (duration > 0L) {
            // Width times time over duration: a 400 px bar, 120000 duration and 90000 buffered
            // give 300 px; the multiply happens in long, so it does not overflow int.
            int bufferedPixelWidth = (int) ((progressBounds.width() * bufferedPosition) / duration);
            bufferedBounds.right = Math.min(progressBounds.left + bufferedPixelWidth, progressBounds.right);
            int playedPixelWidth = (int) ((progressBounds.width() * newPosition) / duration);
            playedBounds.right = Math.min(progressBounds.left + playedPixelWidth, progressBounds.right);
        } else {
            // With no positive duration, both segments collapse to zero width at the left edge.
            bufferedBounds.right = progressBounds.left;
            playedBounds.right = progressBounds.left;
        }

        // postInvalidate can be called from any thread, so the setters need not run on the UI
        // thread.
        postInvalidate();
    }

    private long getScrubberPosition() {
        // Returns 0 before layout (zero width) or while the duration is unknown, which avoids
        // dividing by zero.
        if (progressBounds.width() <= 0 || duration == TIME_UNSET) {
            return 0;
        }
        // Inverse of updateBounds: 125 px played of a 500 px bar with duration 60000 gives 15000.
        return (playedBounds.width() * duration) / progressBounds.width();
    }

    private boolean updateDrawableState() {
        boolean invalidate = false;
        // Only a stateful drawable whose appearance actually changes causes a redraw; the result
        // tells onMeasure whether a change happened.
        if ((scrubberDrawable != null)
                && scrubberDrawable.isStateful()
                && scrubberDrawable.setState(getDrawableState())) {
            invalidate = true;
        }
        if (invalidate) {
            invalidate();
        }
        return invalidate;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Keeps the scrubber drawable in step with pressed, focused and enabled state changes.
        updateDrawableState();
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (scrubberDrawable != null) {
            // Skips state-change animations on the thumb, e.g. when the view is first shown.
            scrubberDrawable.jumpToCurrentState();
        }
    }

    private String getProgressText() {
        return "";
    }

    public void setKeyTimeIncrement(long time) {
        // Setting a fixed time step disables the count-based step so getPositionIncrement uses the
        // time.
        this.keyCountIncrement = -1;
        this.keyTimeIncrement = time;
    }

    /*
     * Sets the number of increments into which the duration is divided to get the key position
     * increment.
     *
     * @param count The number of increments.
     */
    public void setKeyCountIncrement(int count) {
        this.keyCountIncrement = count;
        // Clearing the time step makes getPositionIncrement fall back to dividing the duration by
        // this count.
        this.keyTimeIncrement = TIME_UNSET;
    }

    public static int getThumbColor(int color) {
        // Forces the alpha byte to full while keeping the RGB bits, so the thumb is always opaque.
        return color | 0xFF000000;
    }

    public static int getUnplayedColor(int color) {
        // Keeps the RGB bits and replaces alpha with 0x33: 0xFF3366CC becomes 0x333366CC, a faint
        // track.
        return (color & 0x00FFFFFF) | 0x33000000;
    }

    public static int getBufferedColor(int color) {
        // Same RGB with alpha 0xCC, so buffered content reads stronger than the unplayed track but
        // weaker than played.
        return (color & 0x00FFFFFF) | 0xCC000000;
    }

    public static int getAdColor(int color) {
        // Keeps the RGB of the marker color with alpha 0x33, the same rule as getUnplayedColor.
        return (color & 0x00FFFFFF) | 0x33000000;
    }

    public void setMyEnabled(boolean enabled) {
        // Takes effect on the next touch or key event; a drag already in progress continues until
        // it ends.
        myEnabled = enabled;
    }
}
