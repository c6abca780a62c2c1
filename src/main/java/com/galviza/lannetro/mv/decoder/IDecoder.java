package com.galviza.lannetro.mv.decoder;

import android.media.MediaFormat;

public interface IDecoder {
    boolean prepare();

    void start();

    void stop();

    void release();

    long getDuration();

    int getWidth();

    int getHeight();

    int getTrack();

    MediaFormat getMediaFormat();

    /** Decodes until one frame is out; true once the stream has ended (or a stop was asked). */
    boolean frameAvailable();
}
