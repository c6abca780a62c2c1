package com.galviza.mctranscoder.transcode.internal;

/**
 * Drops decoded frames to bring the input frame rate down to the output's. The first frame is
 * always kept; 60 fps in and 30 out keeps every second frame. A lower input rate keeps all.
 */
public class VideoFrameDropper {
    private final double mInFrameInterval;
    private final double mOutFrameInterval;
    private double mElapsed;
    private int mFrameCount;

    private VideoFrameDropper(int inputFrameRate, int outputFrameRate) {
        mInFrameInterval = 1d / inputFrameRate;
        mOutFrameInterval = 1d / outputFrameRate;
    }

    public static VideoFrameDropper newDropper(int inputFrameRate, int outputFrameRate) {
        return new VideoFrameDropper(inputFrameRate, outputFrameRate);
    }

    public boolean shouldRenderFrame(long presentationTimeUs) {
        if (mFrameCount++ == 0) {
            return true;
        }
        mElapsed += mInFrameInterval;
        if (mElapsed >= mOutFrameInterval - 1e-9) {
            mElapsed -= mOutFrameInterval;
            return true;
        }
        return false;
    }
}
