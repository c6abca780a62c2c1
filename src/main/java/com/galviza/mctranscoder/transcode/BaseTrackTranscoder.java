/*
 * Pushes one track through a decoder and an encoder used without blocking. Samples go from the
 * DataSource into the decoder, decoded buffers go to the subclass in onDrainDecoder, the subclass
 * fills the encoder in onFeedEncoder, and encoded buffers go to the DataSink. setUp runs once
 * first; transcode is then called again and again, each call moving every stage as far as it can
 * at that moment. End of stream passes down the same chain as flags, from input to decoder to
 * encoder, and the encoder's mark ends the track through isFinished.
 */
package com.galviza.mctranscoder.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.galviza.mctranscoder.engine.TrackType;
import com.galviza.mctranscoder.internal.MediaCodecBuffers;
import com.galviza.mctranscoder.sink.DataSink;
import com.galviza.mctranscoder.source.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Moves one track from a DataSource through a decoder and an encoder into a DataSink. setUp makes
 * and starts the codecs; each transcode call then does what work is ready, until isFinished. A
 * subclass decides how decoded frames reach the encoder, and may run a second "transition"
 * decoder that transcode drives once started.
 */
public abstract class BaseTrackTranscoder {
    /**
     * Step results: NONE means nothing can move now; SHOULD_RETRY_IMMEDIATELY means a format or
     * buffer change with no data, so the step runs again; CONSUMED means one buffer moved.
     */
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private static final int DRAIN_STATE_CONSUMED = 2;

    private final DataSource mDataSource;
    private final DataSink mDataSink;
    private final TrackType mTrackType;
    private final DataSource.Chunk mDataChunk = new DataSource.Chunk();
    /**
     * Shared by both drains: each dequeue overwrites it, and its contents are used before the next
     * dequeue.
     */
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec mDecoder;
    private MediaCodec mEncoder;
    private MediaCodecBuffers mDecoderBuffers;
    private MediaCodecBuffers mEncoderBuffers;
    private boolean mDecoderStarted;
    private boolean mEncoderStarted;
    private MediaFormat mActualOutputFormat;
    /**
     * End marks are set in order: EOS queued to the decoder, then decoder output EOS, then encoder
     * output EOS.
     */
    private boolean mIsExtractorEOS;
    private boolean mIsDecoderEOS;
    private boolean mIsEncoderEOS;

    protected BaseTrackTranscoder(DataSource dataSource, DataSink dataSink, TrackType trackType) {
        mDataSource = dataSource;
        mDataSink = dataSink;
        mTrackType = trackType;
    }

    /**
     * A codec that the device lacks for either format throws IllegalStateException.
     */
    public final void setUp(MediaFormat desiredOutputFormat) {
        // The track is selected before its format is read; a LannetroFilterDataSource also seeks
        // to the clip start in this call.
        mDataSource.selectTrack(mTrackType);
        MediaFormat inputFormat = mDataSource.getTrackFormat(mTrackType);
        if (inputFormat == null) {
            throw new IllegalArgumentException("Input format is null!");
        }
        // The encoder is created, configured and started before the decoder, so onConfigureDecoder
        // runs with a started encoder.
        mEncoder = createCodec(desiredOutputFormat.getString(MediaFormat.KEY_MIME), true);
        onConfigureEncoder(desiredOutputFormat, mEncoder);
        onStartEncoder(desiredOutputFormat, mEncoder);
        mDecoder = createCodec(inputFormat.getString(MediaFormat.KEY_MIME), false);
        onConfigureDecoder(inputFormat, mDecoder);
        mDecoder.start();
        mDecoderStarted = true;
        mDecoderBuffers = new MediaCodecBuffers(mDecoder);
        onCodecsStarted(inputFormat, desiredOutputFormat, mDecoder, mEncoder);
    }

    private static MediaCodec createCodec(String mime, boolean encoder) {
        try {
            return encoder ? MediaCodec.createEncoderByType(mime) : MediaCodec.createDecoderByType(mime);
        } catch (IOException | IllegalArgumentException e) {
            throw new IllegalStateException("No " + (encoder ? "encoder" : "decoder") + " for " + mime, e);
        }
    }

    /**
     * One step. Returns whether anything moved.
     */
    public final boolean transcode(boolean forceInputEos) {
        boolean advanced = false;
        // Stages run from the output end back to the input, so draining frees codec buffers before
        // feeding fills them.
        while (drainEncoder() != DRAIN_STATE_NONE) {
            advanced = true;
        }
        int decoderState;
        do {
            decoderState = drainDecoder();
            if (decoderState != DRAIN_STATE_NONE) {
                advanced = true;
            }
        } while (decoderState == DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY);
        while (onFeedEncoder(mEncoder, mEncoderBuffers, 0)) {
            advanced = true;
        }
        while (feedDecoder(forceInputEos) != DRAIN_STATE_NONE) {
            advanced = true;
        }
        // The transition decoder runs only once the subclass reports it started; its feed loop
        // stops on anything but CONSUMED.
        if (getTransitionStarted()) {
            while (drainTransitionDecoder(0) != DRAIN_STATE_NONE) {
                advanced = true;
            }
            while (feedTransitionDecoder(0, forceInputEos) == DRAIN_STATE_CONSUMED) {
                advanced = true;
            }
        }
        return advanced;
    }

    public final boolean isFinished() {
        return mIsEncoderEOS;
    }

    private int feedDecoder(boolean forceInputEos) {
        if (mIsExtractorEOS) {
            return DRAIN_STATE_NONE;
        }
        // When samples run out or the end is forced, an empty buffer flagged END_OF_STREAM is
        // queued once; if no input buffer is free now, a later call tries again.
        if (mDataSource.isDrained() || forceInputEos) {
            int index = mDecoder.dequeueInputBuffer(0);
            if (index < 0) {
                return DRAIN_STATE_NONE;
            }
            mIsExtractorEOS = true;
            mDecoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return DRAIN_STATE_NONE;
        }
        // With several tracks selected, the next sample may be another track's, and this track
        // waits.
        if (!mDataSource.canReadTrack(mTrackType)) {
            return DRAIN_STATE_NONE;
        }
        int index = mDecoder.dequeueInputBuffer(0);
        if (index < 0) {
            return DRAIN_STATE_NONE;
        }
        mDataChunk.buffer = mDecoderBuffers.getInputBuffer(index);
        mDataSource.readTrack(mDataChunk);
        mDecoder.queueInputBuffer(index, 0, mDataChunk.bytes, mDataChunk.timestampUs,
                mDataChunk.isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        return DRAIN_STATE_CONSUMED;
    }

    private int drainDecoder() {
        if (mIsDecoderEOS) {
            return DRAIN_STATE_NONE;
        }
        int result = mDecoder.dequeueOutputBuffer(mBufferInfo, 0);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                onDecoderOutputFormatChanged(mDecoder, mDecoder.getOutputFormat());
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }
        boolean endOfStream = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        if (endOfStream) {
            mIsDecoderEOS = true;
        }
        // Empty buffers without EOS are not passed to the subclass; the EOS buffer is passed even
        // with size 0.
        if (mBufferInfo.size > 0 || endOfStream) {
            try {
                // The base never releases decoder output buffers, so each index handed over here
                // is the subclass's to release.
                onDrainDecoder(mDecoder, result, mDecoderBuffers.getOutputBuffer(result),
                        mBufferInfo.presentationTimeUs, endOfStream);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before rethrowing unchecked, so callers further up
                // can still see it.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        return DRAIN_STATE_CONSUMED;
    }

    private int drainEncoder() {
        if (mIsEncoderEOS) {
            return DRAIN_STATE_NONE;
        }
        int result = mEncoder.dequeueOutputBuffer(mBufferInfo, 0);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                mActualOutputFormat = mEncoder.getOutputFormat();
                mDataSink.setTrackFormat(mTrackType, mActualOutputFormat);
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }
        // Encoded data that arrives before any format change would have no sink track to go to.
        if (mActualOutputFormat == null) {
            throw new IllegalStateException("Could not determine actual output format.");
        }
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            mIsEncoderEOS = true;
            // Size and time are zeroed but the flags are kept, so the sink receives an empty
            // sample carrying the end flag.
            mBufferInfo.set(0, 0, 0, mBufferInfo.flags);
        }
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // The codec config travels in the track format already.
            mEncoder.releaseOutputBuffer(result, false);
            return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }
        // Written before release, because the output buffer is only valid until
        // releaseOutputBuffer.
        mDataSink.writeTrack(mTrackType, mEncoderBuffers.getOutputBuffer(result), mBufferInfo);
        mEncoder.releaseOutputBuffer(result, false);
        return DRAIN_STATE_CONSUMED;
    }

    protected void onConfigureEncoder(MediaFormat format, MediaCodec encoder) {
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    /**
     * An override that skips super leaves mEncoderStarted false and mEncoderBuffers null, so
     * release won't stop the encoder and onFeedEncoder gets null buffers.
     */
    protected void onStartEncoder(MediaFormat format, MediaCodec encoder) {
        encoder.start();
        mEncoderStarted = true;
        mEncoderBuffers = new MediaCodecBuffers(encoder);
    }

    protected abstract void onConfigureDecoder(MediaFormat inputFormat, MediaCodec decoder);

    protected void onCodecsStarted(MediaFormat inputFormat, MediaFormat outputFormat, MediaCodec decoder, MediaCodec encoder) {
    }

    protected void onDecoderOutputFormatChanged(MediaCodec decoder, MediaFormat format) {
    }

    protected abstract void onDrainDecoder(MediaCodec decoder, int bufferIndex, ByteBuffer bufferData,
                                           long presentationTimeUs, boolean endOfStream) throws InterruptedException;

    protected abstract boolean onFeedEncoder(MediaCodec encoder, MediaCodecBuffers encoderBuffers, long timeoutUs);

    /**
     * The transition hooks return the same 0, 1, 2 step codes, since transcode compares their
     * results with DRAIN_STATE_NONE and DRAIN_STATE_CONSUMED.
     */
    public abstract int feedTransitionDecoder(long timeoutUs, boolean force);

    public abstract int drainTransitionDecoder(long timeoutUs);

    public abstract boolean getTransitionStarted();

    /**
     * Stops each codec only if it was started, then releases and nulls it, so a second call does
     * nothing.
     */
    public void release() {
        if (mDecoder != null) {
            if (mDecoderStarted) {
                mDecoder.stop();
                mDecoderStarted = false;
            }
            mDecoder.release();
            mDecoder = null;
        }
        if (mEncoder != null) {
            if (mEncoderStarted) {
                mEncoder.stop();
                mEncoderStarted = false;
            }
            mEncoder.release();
            mEncoder = null;
        }
    }
}
