/*
 * Destination of encoded output: each track's format is declared, its samples are written, then
 * the sink is released.
 */
package com.galviza.mctranscoder.sink;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.galviza.mctranscoder.engine.TrackType;

import java.nio.ByteBuffer;

/**
 * Receives the encoded tracks of an export.
 */
public interface DataSink {

    void setTrackFormat(TrackType type, MediaFormat format);

    void writeTrack(TrackType type, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    void release();
}
