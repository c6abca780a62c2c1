/*
 * Reads one file's samples through a MediaExtractor that the track methods open on first use,
 * mapping the first video and first audio track to the two track types. A file that can't be
 * opened fails on that first call. Orientation is read separately through MediaMetadataRetriever.
 * The source reports drained once readTrack finds no sample or the extractor has none left.
 */
package com.galviza.mctranscoder.source;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.galviza.mctranscoder.engine.TrackType;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a local file through MediaExtractor. The file is opened on first use; a file that can't
 * be read throws IllegalStateException.
 */
public class FilePathDataSource implements DataSource {
    private final String mPath;
    private MediaExtractor mExtractor;
    private boolean mDrained;
    private final Map<TrackType, Integer> mTracks = new EnumMap<>(TrackType.class);

    public FilePathDataSource(String path) {
        mPath = path;
    }

    private MediaExtractor extractor() {
        if (mExtractor == null) {
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(mPath);
            } catch (IOException e) {
                // The extractor is never stored when opening fails, so it is released here before
                // throwing.
                extractor.release();
                throw new IllegalStateException("Can't read " + mPath, e);
            }
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                TrackType type = mime == null ? null
                        : mime.startsWith("video/") ? TrackType.VIDEO : mime.startsWith("audio/") ? TrackType.AUDIO : null;
                // The first track of each kind wins: with audio at indexes 1 and 2, AUDIO maps to
                // 1.
                if (type != null && !mTracks.containsKey(type)) {
                    mTracks.put(type, i);
                }
            }
            // Stored last, so a failed open leaves mExtractor null and the next call tries again.
            mExtractor = extractor;
        }
        return mExtractor;
    }

    protected MediaExtractor getExtractor() {
        return extractor();
    }

    @Override
    public int getOrientation() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mPath);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A missing key gives 0; a non-numeric value, or a file the retriever can't open, also
            // ends at 0 through the catch.
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignore) {
            }
        }
    }

    @Override
    public MediaFormat getTrackFormat(TrackType type) {
        MediaExtractor extractor = extractor();
        Integer track = mTracks.get(type);
        return track == null ? null : extractor.getTrackFormat(track);
    }

    @Override
    public void selectTrack(TrackType type) {
        MediaExtractor extractor = extractor();
        Integer track = mTracks.get(type);
        if (track != null) {
            extractor.selectTrack(track);
        }
    }

    @Override
    public boolean canReadTrack(TrackType type) {
        MediaExtractor extractor = extractor();
        Integer track = mTracks.get(type);
        // True only when the extractor's next sample is from this type's track, so with two tracks
        // selected each one waits its turn.
        return track != null && extractor.getSampleTrackIndex() == track;
    }

    @Override
    public void readTrack(Chunk chunk) {
        MediaExtractor extractor = extractor();
        chunk.bytes = extractor.readSampleData(chunk.buffer, 0);
        if (chunk.bytes < 0) {
            // No sample left: an empty chunk, and the source reports drained from now on.
            mDrained = true;
            chunk.bytes = 0;
        }
        // Read before advance, so the time and flags describe the sample just copied.
        chunk.timestampUs = extractor.getSampleTime();
        chunk.isKeyFrame = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
        extractor.advance();
    }

    @Override
    public boolean isDrained() {
        // A negative next-track index means no sample is left, even before readTrack has hit the
        // end.
        return mDrained || extractor().getSampleTrackIndex() < 0;
    }
}
