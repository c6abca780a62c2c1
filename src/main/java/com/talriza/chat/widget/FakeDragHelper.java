package com.talriza.chat.widget;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves a list as a finger would, for a guide that shows the user how to swipe: beginDrag, any
 * number of dragBy steps, endDrag.
 */
public class FakeDragHelper {
    private final RecyclerView recyclerView;
    private boolean dragging;

    public FakeDragHelper(RecyclerView recyclerView, Context context) {
        this.recyclerView = recyclerView;
    }

    public boolean isAvailable() {
        return recyclerView != null && recyclerView.getLayoutManager() != null;
    }

    public void beginDrag() {
        if (isAvailable()) {
            recyclerView.stopScroll();
            dragging = true;
        }
    }

    /**
     * Scrolls by {@code offset} px; a negative offset pulls the content up. On the way back
     * ({@code isDown}) the content moves the other way.
     */
    public void dragBy(float offset, boolean isDown) {
        if (!dragging || !isAvailable()) {
            return;
        }
        int dy = Math.round(isDown ? offset : -offset);
        recyclerView.scrollBy(0, dy);
    }

    public void endDrag() {
        dragging = false;
    }
}
