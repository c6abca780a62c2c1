package com.galviza.mctranscoder.source;

import android.media.MediaFormat;

import com.galviza.mctranscoder.engine.TrackType;

import java.nio.ByteBuffer;

/**
 * The encoded samples of a media file, read track by track.
 */
public interface DataSource {

    int getOrientation();

    MediaFormat getTrackFormat(TrackType type);

    void selectTrack(TrackType type);

    boolean canReadTrack(TrackType type);

    void readTrack(Chunk chunk);

    boolean isDrained();

    /**
     * One sample: the caller supplies the buffer, readTrack fills the rest.
     */
    class Chunk {
        public ByteBuffer buffer;
        public int bytes;
        public long timestampUs;
        public boolean isKeyFrame;
    }
}
