/*
 * Decodes one track of a media file with MediaCodec, leaving the source, codec configuration and
 * output target to subclasses. prepare runs its steps in a fixed order: file exists, check,
 * initExtractor, initParams with initSpecParams, initCodec with configCodec, then initRender. It
 * stops at the first failure and reports a distinct negative code for each step to the
 * OnDecodeListener. After that, each frameAvailable call feeds extractor samples into the codec
 * and releases one decoded buffer, rendering it when it holds data. stop and release set a
 * volatile flag that makes the next frameAvailable call return at once; release also frees the
 * codec and stops the extractor.
 */
package com.galviza.lannetro.mv.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.galviza.lannetro.mv.extractor.IExtractor;
import com.galviza.lannetro.mv.log.LogHelper;
import com.galviza.lannetro.mv.utils.FileUtil;

import java.nio.ByteBuffer;

public abstract class MvBaseDecoder implements IDecoder {

    private final MediaCodec.BufferInfo mBufferInfo;
    private final String TAG = "MvBaseDecoder";
    protected MediaCodec mMediaCodec = null;
    protected IExtractor mExtractor = null;
    protected long mDuration = 0;
    /**
     * End position in milliseconds; defaults to the full duration when it is still 0 at
     * initParams.
     */
    private long mEndPos = 0;
    protected int mVideoWidth = 0;
    protected int mVideoHeight = 0;
    protected int mFps = 0;
    private boolean mInputDone = false;
    private boolean mOutputDone = false;
    /**
     * Volatile, so a stop set on one thread is seen by frameAvailable looping on another.
     */
    private volatile boolean mIsStopRequested = false;
    private final String mFilePath;
    protected OnDecodeListener mOnDecodeListener;

    public MvBaseDecoder(String filePath, OnDecodeListener listener) {
        mFilePath = filePath;
        mOnDecodeListener = listener;
        mBufferInfo = new MediaCodec.BufferInfo();
    }

    abstract boolean check();

    abstract IExtractor initExtractor(String path);

    abstract boolean configCodec(MediaCodec codec, MediaFormat format);

    abstract boolean initRender();

    private boolean initParams() {
        try {
            MediaFormat format = mExtractor.getFormat();
            // KEY_DURATION is in microseconds, so this stores milliseconds: 12,500,000 becomes
            // 12,500. A missing key throws, and the catch turns that into a false return.
            mDuration = format.getLong(MediaFormat.KEY_DURATION) / 1000L;
            if (mEndPos == 0) {
                mEndPos = mDuration;
            }
            initSpecParams(format);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    abstract void initSpecParams(MediaFormat format);

    @Override
    public boolean prepare() {
        LogHelper.d(TAG, "prepare");
        // Checked before any codec work; each failure code below names the step that failed,
        // starting with -3 for a missing file.
        if (mFilePath.isEmpty() || !FileUtil.isFileExists(mFilePath)) {
            LogHelper.d(TAG, "prepare: file not exist : " + mFilePath);
            onFailed(-3);
            return false;
        }
        if (!check()) {
            LogHelper.d(TAG, "prepare: check fail");
            onFailed(-7);
            return false;
        }
        mExtractor = initExtractor(mFilePath);
        // A null extractor and one without a format fail with the same code.
        if (mExtractor == null || mExtractor.getFormat() == null) {
            LogHelper.d(TAG, "prepare: check mExtractor fail");
            onFailed(-8);
            return false;
        }

        if (!initParams()) {
            LogHelper.d(TAG, "prepare: initParams fail");
            onFailed(-9);
            return false;
        }
        if (!initCodec()) {
            LogHelper.d(TAG, "prepare: initCodec fail");
            onFailed(-10);
            return false;
        }
        if (!initRender()) {
            LogHelper.d(TAG, "prepare: initRender fail");
            onFailed(-11);
            return false;
        }
        return true;
    }


    @Override
    public void start() {
        // Only clears the stop flag; the decoding itself happens in frameAvailable.
        mIsStopRequested = false;
        LogHelper.d(TAG, "start: ");
    }

    @Override
    public void stop() {
        mIsStopRequested = true;
        LogHelper.d(TAG, "stop: ");
    }

    @Override
    public void release() {
        LogHelper.d(TAG, "release: ");
        mIsStopRequested = true;
        // The codec is stopped before it is released, and both references are nulled, so a second
        // release does nothing beyond logging.
        if (mMediaCodec != null) {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
        if (mExtractor != null) {
            mExtractor.stop();
            mExtractor = null;
        }
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    @Override
    public int getWidth() {
        return mVideoWidth;
    }

    @Override
    public int getHeight() {
        return mVideoHeight;
    }

    @Override
    public int getTrack() {
        // Valid only between prepare and release; mExtractor is null before and after.
        return mExtractor.getTrack();
    }

    @Override
    public MediaFormat getMediaFormat() {
        return mExtractor.getFormat();
    }

    private boolean initCodec() {
        try {
            // The decoder is chosen by the track's MIME type; if no decoder exists,
            // createDecoderByType throws and the catch returns false.
            String type = getMediaFormat().getString(MediaFormat.KEY_MIME);
            LogHelper.d(TAG, "initCodec codec type: " + type);
            mMediaCodec = MediaCodec.createDecoderByType(type);
            // A subclass rejecting the configuration leaves the codec created but not started.
            if (!configCodec(mMediaCodec, mExtractor.getFormat())) {
                LogHelper.d(TAG, "initCodec configCodec: ");

                return false;
            }
            mMediaCodec.start();
        } catch (Exception e) {
            LogHelper.d(TAG, "initCodec exception: " + e.getMessage());
            return false;
        }
        return true;
    }


    @Override
    public boolean frameAvailable() {
        // Returns true here, so a stopped decoder reports the same result as one that has reached
        // end of stream.
        if (mIsStopRequested) {
            LogHelper.d(TAG, "Stop requested");
            return mIsStopRequested;
        }
        // feeds input until one output buffer has been released
        while (true) {
            if (!mInputDone) {
                // Waits up to 1000 µs for an input slot; when none is free, the loop goes on to
                // drain output.
                int inputBufferIndex = mMediaCodec.dequeueInputBuffer(1000);
                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = mMediaCodec.getInputBuffer(inputBufferIndex);
                    int sampleSize = mExtractor.readBuffer(inputBuffer);
                    // A negative sample size marks the end of the source: one empty buffer flagged
                    // END_OF_STREAM is queued, and no more input is read.
                    if (sampleSize < 0) {
                        mMediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        mInputDone = true;
                        LogHelper.d(TAG, "sent input EOS");
                    } else {
                        long timestamp = mExtractor.getCurrentTimestamp();
                        mMediaCodec.queueInputBuffer(inputBufferIndex, 0, sampleSize, timestamp, 0);
                    }
                } else {
                    LogHelper.d(TAG, "input buffer not available");
                }
            }

            if (!mOutputDone) {
                int decoderStatus = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 1000);
                if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // no output available yet
                    LogHelper.d(TAG, "no output from decoder available");
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // not important for us, since we're using Surface
                    LogHelper.d(TAG, "decoder output buffers changed");
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = mMediaCodec.getOutputFormat();
                    LogHelper.d(TAG, "decoder output format changed: " + newFormat);
                } else if (decoderStatus < 0) {
                    // Any other negative status is reported to the listener and then thrown to the
                    // caller.
                    onFailed(-12);
                    throw new RuntimeException("unexpected result from decoder.dequeueOutputBuffer: " + decoderStatus);
                } else { // decoderStatus >= 0
                    LogHelper.d(TAG, "surface decoder given buffer " + decoderStatus + " (size = " + mBufferInfo.size + ")");
                    // Zero-size buffers, such as a bare end-of-stream marker, are released without
                    // rendering; with a Surface, releaseOutputBuffer(index, true) sends the frame
                    // to it.
                    boolean doRender = (mBufferInfo.size != 0);

                    mMediaCodec.releaseOutputBuffer(decoderStatus, doRender);

                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        LogHelper.d(TAG, "output EOS");
                        mOutputDone = true;
                    }
                    // Returns after one released buffer: false for a normal frame, true once end
                    // of stream has been output.
                    return mOutputDone;
                }
            }
        }

    }

    protected void onFailed(int errorCode) {
        // Failures are ignored when no listener was given.
        if (mOnDecodeListener != null) {
            mOnDecodeListener.onFailed(errorCode);
        }
    }
}
