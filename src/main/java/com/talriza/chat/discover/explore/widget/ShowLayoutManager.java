/*
 * Supplies a LinearLayoutManager whose smooth scrolling uses a custom scroller that computes its
 * own distance to bring the target item into place. smoothScrollToPosition builds a
 * CenterSmoothScroller for the target position and starts it. The scroller's calculateDtToFit has
 * its own rules for items that start above the box and for items whose extended span reaches the
 * box end, and otherwise defers to LinearSmoothScroller.
 */
package com.talriza.chat.discover.explore.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;

import kotlin.jvm.internal.Intrinsics;

public final class ShowLayoutManager extends LinearLayoutManager {
    public ShowLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // Intrinsics.checkNotNull throws if recyclerView is null; its context is handed to the new
        // scroller.
        Intrinsics.checkNotNull(recyclerView);
        Context context = recyclerView.getContext();
        RecyclerView.SmoothScroller scroller = new CenterSmoothScroller(context);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private static final class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // When the view starts above the box, the result is -viewStart minus the view height,
            // floored at zero. For example, viewStart -50 and viewEnd 30 give 50 - 80 = -30, which
            // becomes 0, so there is no scroll; viewStart -200 and viewEnd -100 give 100.
            if (viewStart < 0) {
                return Math.max(-viewStart - (viewEnd - viewStart), 0);
            } else {
                int viewHeigth = viewEnd - viewStart;
                // The view's end is extended by one more view height plus rank_list_height_min,
                // rank_list_btn_height and four times x15, and the result is tested against the
                // box end.
                int maxWindow = viewEnd + viewHeigth + VshowApplication.getInstance().getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.rank_list_height_min)
                        + VshowApplication.getInstance().getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.rank_list_btn_height)
                        + VshowApplication.getInstance().getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.x15) * 4;

                if (maxWindow >= boxEnd) {
                    // Aligns the view centre with the box centre, then shifts it further by
                    // rank_list_btn_height plus four x15 offsets. For example, a box of 0–1000, a
                    // view of 600–700 and offsets summing to 100 give 500 - 650 - 100 = -250.
                    int center = boxStart + (boxEnd - boxStart) / 2 - (viewStart + viewHeigth / 2)
                            - VshowApplication.getInstance().getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.rank_list_btn_height)
                            - VshowApplication.getInstance().getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.x15) * 4;
                    return center;
                } else {
                    // When the extended span falls short of the box end, the default
                    // snap-preference fit applies.
                    return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
                }
            }
        }
    }


}
