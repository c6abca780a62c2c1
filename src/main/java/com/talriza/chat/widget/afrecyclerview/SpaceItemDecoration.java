package com.talriza.chat.widget.afrecyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps (in px) of a horizontal strip: {@code first} before the first item, {@code space} between
 * items, {@code last} after the last one.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int first;
    private final int space;
    private final int last;

    public SpaceItemDecoration(int first, int space, int last) {
        this.first = first;
        this.space = space;
        this.last = last;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.left = position == 0 ? first : space;
        outRect.right = position == count - 1 ? last : 0;
    }
}
