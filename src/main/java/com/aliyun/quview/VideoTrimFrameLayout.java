package com.aliyun.quview;

/**
 * The trim screen's video frame, as far as its callers go: who is told of drags and taps on it.
 */
public class VideoTrimFrameLayout {

    public interface OnVideoScrollCallBack {
        void onVideoScroll(float distanceX, float distanceY);

        void onVideoSingleTapUp();
    }
}
