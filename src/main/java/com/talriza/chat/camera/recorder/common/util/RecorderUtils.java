package com.talriza.chat.camera.recorder.common.util;

/**
 * Whether a video is being composed (an MV being rendered) right now.
 */
public class RecorderUtils {
    private static final RecorderUtils INSTANCE = new RecorderUtils();
    private volatile boolean composing;

    public static RecorderUtils getInstance() {
        return INSTANCE;
    }

    public boolean isComposing() {
        return composing;
    }

    public void setComposing(boolean composing) {
        this.composing = composing;
    }
}
