package com.talriza.chat.widget.afrecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even gaps (in dp) around the cells of a grid: half a gap on the inner sides of each cell, a whole
 * gap at the outer edges.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context, int spacingDp) {
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        this.spacing = Math.round(spacingDp * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanIndex = 0;
        int spanCount = 1;
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                && parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        outRect.left = spanIndex == 0 ? spacing : spacing / 2;
        outRect.right = spanIndex == spanCount - 1 ? spacing : spacing / 2;
        outRect.bottom = spacing;
    }
}
