/*
 * Opens a media file with MediaExtractor, selects its first video track, then hands out that
 * track's samples one per readBuffer call and keeps each sample's timestamp for
 * getCurrentTimestamp. When the file can't be read or has no video track, getFormat returns null
 * and getTrack returns -1. stop releases the extractor.
 */
package com.galviza.lannetro.mv.extractor;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.galviza.lannetro.mv.log.LogHelper;

import java.nio.ByteBuffer;

/**
 * The video track of a file, sample by sample.
 */
public class MvVideoExtractor implements IExtractor {
    private static final String TAG = "MvVideoExtractor";

    private MediaExtractor mExtractor;
    private MediaFormat mFormat;
    private int mTrack = -1;
    private long mCurrentTimestamp;

    public MvVideoExtractor(String path) {
        try {
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(path);
            // Tracks are scanned in order and the first whose MIME type begins with "video/" is
            // selected, so any later video track is ignored.
            for (int i = 0; i < mExtractor.getTrackCount(); i++) {
                MediaFormat format = mExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    mTrack = i;
                    mFormat = format;
                    mExtractor.selectTrack(i);
                    break;
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "can't read " + path + ": " + e.getMessage());
            mFormat = null;
        }
    }

    @Override
    public MediaFormat getFormat() {
        return mFormat;
    }

    @Override
    public int getTrack() {
        return mTrack;
    }

    @Override
    public int readBuffer(ByteBuffer buffer) {
        // Clearing first lets the sample fill the buffer from position 0 up to its capacity.
        buffer.clear();
        int size = mExtractor.readSampleData(buffer, 0);
        if (size < 0) {
            return -1;
        }
        // The time is read before advance, which moves the extractor on to the next sample.
        mCurrentTimestamp = mExtractor.getSampleTime();
        mExtractor.advance();
        return size;
    }

    @Override
    public long getCurrentTimestamp() {
        return mCurrentTimestamp;
    }

    @Override
    public void stop() {
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
    }
}
