package com.galviza.mctranscoder;

/**
 * Settings of one export: the size of the encoded video.
 */
public class TranscoderOptions {
    private final int mOutputWidth;
    private final int mOutputHeight;

    public TranscoderOptions(int outputWidth, int outputHeight) {
        mOutputWidth = outputWidth;
        mOutputHeight = outputHeight;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }
}
