/*
 * A HorizontalScrollView that reports each scroll change to a single ScrollListener set through
 * setOnScrollChanged. A new listener replaces the previous one, and null stops notifications.
 */
package com.talriza.chat.camera.recorder.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class TabScrollView extends HorizontalScrollView {

    private ScrollListener listener;

    public TabScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public interface ScrollListener {
        void onScrolled(int i, int i2);
    }

    @Override // android.widget.HorizontalScrollView, android.view.View
    protected void onScrollChanged(int i, int i2, int i3, int i4) {
        super.onScrollChanged(i, i2, i3, i4);
        ScrollListener scrollListener = this.listener;
        if (scrollListener != null) {
            // Passes the new and old horizontal offsets, i and i3. Vertical offsets are not
            // forwarded.
            scrollListener.onScrolled(i, i3);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("onScrollChanged: ");
        sb.append(i);
        sb.append(":");
        sb.append(i2);
    }

    public void setOnScrollChanged(ScrollListener scrollListener) {
        this.listener = scrollListener;
    }
}
