package com.talriza.chat.video.edit.widget.timeline.bar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the trim screen's timeline in step with its thumbnail strip: how far (ms) the strip is
 * scrolled, and the time under the left thumb while it moves and when it stops.
 */
public class TimelineBarView {
    private final long duration;
    private final int itemWidth;
    private TimelineBarListener listener;
    private int scrollX;
    private float leftThumbX;
    private int stripWidth;

    public interface TimelineBarListener {
        void onTimelineBarSeekFinish(long duration);

        void onTimelineBarSeek(long position);
    }

    public TimelineBarView(long duration, int itemWidth) {
        this.duration = duration;
        this.itemWidth = itemWidth;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                scrollX += dx;
                stripWidth = view.getAdapter() == null ? 0 : view.getAdapter().getItemCount() * itemWidth;
                if (listener != null) {
                    listener.onTimelineBarSeek(timeAt(leftThumbX));
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
                    listener.onTimelineBarSeekFinish(timeAt(leftThumbX));
                }
            }
        });
    }

    public void setListener(TimelineBarListener listener) {
        this.listener = listener;
    }

    /** The time (ms) the strip is scrolled by. */
    public long getScrollTime() {
        return timeAt(scrollX);
    }

    public void setLeftThumbX(float x) {
        leftThumbX = x;
    }

    private long timeAt(float x) {
        return stripWidth <= 0 ? 0 : (long) (duration * x / stripWidth);
    }
}
