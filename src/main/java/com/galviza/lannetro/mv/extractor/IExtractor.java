package com.galviza.lannetro.mv.extractor;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface IExtractor {
    MediaFormat getFormat();

    int getTrack();

    /** Reads the next sample into the buffer; its size, or -1 at the end. */
    int readBuffer(ByteBuffer buffer);

    long getCurrentTimestamp();

    void stop();
}
