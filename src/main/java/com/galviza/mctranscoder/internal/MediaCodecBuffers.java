package com.galviza.mctranscoder.internal;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * The input and output buffers of a started codec, by index.
 */
public class MediaCodecBuffers {
    private final MediaCodec mMediaCodec;

    public MediaCodecBuffers(MediaCodec mediaCodec) {
        mMediaCodec = mediaCodec;
    }

    public ByteBuffer getInputBuffer(int index) {
        return mMediaCodec.getInputBuffer(index);
    }

    public ByteBuffer getOutputBuffer(int index) {
        return mMediaCodec.getOutputBuffer(index);
    }
}
