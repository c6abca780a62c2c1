/*
 * Checks the country picker's index strip under Robolectric: a four-letter SideBar is laid out at
 * the height it sets for itself, a drag is replayed as MotionEvents at fractions of that height,
 * and the letters its listener got are compared.
 */
package com.talriza.chat.me.login.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs with a plain Application instead of the one in the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SideBarTest {
    // The country picker's index strip: a drag reports each letter once, as its slot is entered.
    @Test
    public void dragReportsEachLetterOnce() {
        List<String> picked = new ArrayList<>();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        SideBar bar = new SideBar(RuntimeEnvironment.getApplication(), null);
        parent.addView(bar, new FrameLayout.LayoutParams(40, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.setScrollerListener(picked::add);
        bar.setIndexs(Arrays.asList("A", "B", "C", "D"));
        // setIndexs sets the bar's own height in its layout params; the layout with AT_MOST 2000
        // must keep exactly that height.
        int height = bar.getLayoutParams().height;
        parent.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        parent.layout(0, 0, 40, 2000);
        assertEquals(height, bar.getHeight());

        // With four letters each takes a quarter of the height: 0.1 gives A; 0.15 is still A, so
        // nothing new; 0.6 gives C, skipping B because no move landed in it; 1.5 is past the bar
        // and adds nothing; the UP adds nothing, leaving A then C.
        touch(bar, MotionEvent.ACTION_DOWN, height * 0.1f);
        touch(bar, MotionEvent.ACTION_MOVE, height * 0.15f);
        touch(bar, MotionEvent.ACTION_MOVE, height * 0.6f);
        touch(bar, MotionEvent.ACTION_MOVE, height * 1.5f);
        touch(bar, MotionEvent.ACTION_UP, height * 0.6f);

        assertEquals(Arrays.asList("A", "C"), picked);
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same; x is 10, inside the 40-pixel-wide bar, and the
        // event is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
