/*
 * Muxes encoded samples into an MPEG-4 file. Tracks are added as their formats arrive, and the
 * muxer starts once the map holds trackCount track types, since MediaMuxer takes no new track
 * after start. Writes before that throw.
 */
package com.galviza.mctranscoder.sink;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.galviza.mctranscoder.engine.TrackType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.EnumMap;
import java.util.Map;

/**
 * Writes the encoded tracks into an MP4 file. The muxer starts once every expected track has its
 * format.
 */
public class DefaultDataSink implements DataSink {
    private final MediaMuxer mMuxer;
    private final int mTrackCount;
    private final Map<TrackType, Integer> mTracks = new EnumMap<>(TrackType.class);
    private boolean mStarted;

    public DefaultDataSink(String outputPath, int trackCount) {
        try {
            mMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            // An output path that can't be opened surfaces here as an unchecked exception.
            throw new IllegalStateException(e);
        }
        mTrackCount = trackCount;
    }

    @Override
    public void setTrackFormat(TrackType type, MediaFormat format) {
        mTracks.put(type, mMuxer.addTrack(format));
        // With trackCount 2, the first format only adds a track and the second starts the muxer.
        if (mTracks.size() == mTrackCount) {
            mMuxer.start();
            mStarted = true;
        }
    }

    @Override
    public void writeTrack(TrackType type, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        if (!mStarted) {
            throw new IllegalStateException("Muxer not started: a track format is missing");
        }
        mMuxer.writeSampleData(mTracks.get(type), byteBuffer, bufferInfo);
    }

    @Override
    public void release() {
        // MediaMuxer allows stop only after start; release always runs.
        if (mStarted) {
            mMuxer.stop();
            mStarted = false;
        }
        mMuxer.release();
    }
}
