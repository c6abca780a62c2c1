/*
 * Draws a vertical column of index strings and turns touches on it into selections. setIndexs
 * stores the list, loads the text size from resources and sets the view's height to one row per
 * entry. onDraw creates the paint lazily and paints each row, drawing the selected row in black
 * with fake bold. dispatchTouchEvent maps the touch's y position to a row; when that row changes,
 * it records the selection, passes the row's string to the ScrollerListener and redraws.
 */
package com.talriza.chat.me.login.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lannetro.lite.R;

import java.util.List;

public class SideBar extends View {

    private List<String> indexes;
    private TextPaint paint;
    private int selectedIndex = -1;
    /**
     * A value of -1 in textSize, normalColor, itemHeight or startX means the value is not computed
     * yet; the lazy setup in drawIndexes and setIndexs tests only textSize.
     */
    private float itemHeight = -1;
    private int textSize = -1;
    private int normalColor = -1;
    private float startX = -1;

    private ScrollerListener scrollerListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void drawIndexes(Canvas canvas) {
        if (textSize < 0) {
            textSize = getContext().getResources().getDimensionPixelSize(R.dimen.side_bar_txt_size);
            normalColor = Color.parseColor("#4C000000");
            // Each row is 1.5 text sizes tall, so a 20 px text size gives 30 px rows.
            itemHeight = textSize * 1.5f;
        }

        int index = 0;
        for (String str : indexes) {
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            paint.setColor(normalColor);

            if (index == selectedIndex) {
                paint.setColor(Color.BLACK);
                paint.setFakeBoldText(true);
            }

            // horizontal position is taken from the first entry only
            if (startX < 0) {
                startX = 1f * getWidth() / 2 - paint.measureText(str) / 2;
            }

            // The baseline sits at the bottom of each row: with 30 px rows, index 2 is drawn at y
            // = 2 * 30 + 30 = 90.
            canvas.drawText(str, startX, index * itemHeight + itemHeight, paint);
            // Reset clears the colour and fake bold so a selected row's style does not carry into
            // the next row; the loop sets size, anti-alias and colour again on each pass.
            paint.reset();
            index++;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(indexes == null){
            return super.dispatchTouchEvent(event);
        }

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        int oldSelectedIndex = selectedIndex;
        // Scales y over the view height to a row number: y = 95 in a 300 px view with 10 entries
        // gives (int) 3.16 = 3. Touches past the bottom, or well above the top, give rows outside
        // the list, which the range check below ignores.
        int touchIndex = (int) (y / getHeight() * indexes.size());
        switch (action) {
            // Lifting or cancelling the touch keeps the last selection; only the background is
            // reset and the view redrawn.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                invalidate();
                break;
            default:
                setBackgroundColor(Color.TRANSPARENT);
                // The listener fires only when the finger reaches a different row that exists, so
                // dragging within one row reports it once.
                if (oldSelectedIndex != touchIndex) {
                    if (touchIndex >= 0 && touchIndex < indexes.size()) {
                        if (scrollerListener != null) {
                            scrollerListener.onLetterSelected(indexes.get(touchIndex));
                        }
                        selectedIndex = touchIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Every event is consumed while a list is set, so this view keeps receiving the whole
        // gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if (indexes != null && !indexes.isEmpty()) {
            if (paint == null) {
                paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            }

            drawIndexes(c);
        }

    }

    public void setIndexs(List<String> indexes) {
        this.indexes = null;
        this.indexes = indexes;
        if (textSize < 0) {
            textSize = getContext().getResources().getDimensionPixelSize(R.dimen.side_bar_txt_size);
            normalColor = Color.parseColor("#4C000000");
            itemHeight = textSize * 1.5f;
        }
        if (indexes != null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // The height is the row count times the row height, e.g. 10 entries of 30 px give 300
            // px, which keeps the touch mapping in dispatchTouchEvent aligned with the drawn rows.
            params.height = (int) (itemHeight * indexes.size());
            setLayoutParams(params);
        }
        invalidate();
    }

    public void setScrollerListener(ScrollerListener scrollerListener) {
        this.scrollerListener = scrollerListener;
    }
}
