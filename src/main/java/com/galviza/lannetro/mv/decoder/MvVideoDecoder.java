/*
 * Decodes the video track of a file straight to a given Surface, filling in width, height,
 * duration and frame rate from the track format.
 */
package com.galviza.lannetro.mv.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.galviza.lannetro.mv.extractor.IExtractor;
import com.galviza.lannetro.mv.extractor.MvVideoExtractor;
import com.galviza.lannetro.mv.log.LogHelper;

public class MvVideoDecoder extends MvBaseDecoder {
    private final String TAG = "MvVideoDecoder";
    private final Surface mOutputSurface;

    public MvVideoDecoder(Surface surface, String filePath, OnDecodeListener listener) {
        super(filePath, listener);
        mOutputSurface = surface;
    }

    @Override
    boolean check() {
        LogHelper.d(TAG, "check: ");
        // Without a surface, prepare fails with -7 before any extractor or codec is made.
        return mOutputSurface != null;
    }

    @Override
    IExtractor initExtractor(String path) {
        LogHelper.d(TAG, "initExtractor: ");
        return new MvVideoExtractor(path);
    }

    @Override
    boolean configCodec(MediaCodec codec, MediaFormat format) {
        LogHelper.d(TAG, "configCodec: configure");
        // Passing the surface sends decoded frames to it; a null crypto and flags 0 configure a
        // plain decoder.
        codec.configure(format, mOutputSurface, null, 0);
        return true;
    }

    @Override
    boolean initRender() {
        LogHelper.d(TAG, "initRender: ");
        return true;
    }

    @Override
    void initSpecParams(MediaFormat format) {
        mVideoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        // Overwrites the base class's millisecond value with whole seconds: 12,500,000 µs becomes
        // 12, so getDuration reports seconds for this decoder.
        mDuration = format.getLong(MediaFormat.KEY_DURATION) / 1_000_000;
        try {
            // getInteger throws when the track has no frame rate, and 30 is used instead.
            mFps = format.getInteger(MediaFormat.KEY_FRAME_RATE);
        } catch (Exception e) {
            mFps = 30;
        }
        LogHelper.d(TAG, "initSpecParams mVideoWidth: " + mVideoWidth + " mVideoHeight: " + mVideoHeight + " mDuration : " + mDuration + " Fps: " + mFps);
    }
}
