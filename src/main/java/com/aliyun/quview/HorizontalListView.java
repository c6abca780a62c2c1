package com.aliyun.quview;

/**
 * The trim screen's thumbnail strip, as far as its callers go: who is told how far it scrolled.
 */
public class HorizontalListView {

    public interface OnScrollCallBack {
        /** The strip moved by distance (ms of video); selectTime is the length now selected. */
        void onScrollDistance(Long distance, int selectTime);
    }
}
