/*
 * Transcodes a video track by decoding into a surface held by VideoDecoderOutput, which draws each
 * kept frame (scaled, rotated and optionally filtered) into the encoder's input surface. The base
 * class drives the codecs through hooks called in this order: onConfigureDecoder creates the
 * decoder output surface, onConfigureEncoder sets the output size, onStartEncoder wraps the
 * encoder input surface, onCodecsStarted sets scale and frame dropping, and onDrainDecoder renders
 * or drops each frame. A second decoder plays a transition file: startTransitionDecoder needs the
 * decoder output surface to exist, then feedTransitionDecoder and drainTransitionDecoder pump it,
 * and each decoded frame reaches the main surface as a texture id. release stops the transition
 * decoder before tearing down the surfaces.
 */
package com.galviza.mctranscoder.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.galviza.mctranscoder.TranscoderOptions;
import com.galviza.mctranscoder.engine.TrackType;
import com.galviza.mctranscoder.internal.Logger;
import com.galviza.mctranscoder.internal.MediaCodecBuffers;
import com.galviza.mctranscoder.sink.DataSink;
import com.galviza.mctranscoder.source.DataSource;
import com.galviza.mctranscoder.source.FilePathDataSource;
import com.galviza.mctranscoder.source.LannetroFilterDataSource;
import com.galviza.mctranscoder.time.TimeInterpolator;
import com.galviza.mctranscoder.transcode.internal.TransVideoProcessor;
import com.galviza.mctranscoder.transcode.internal.TransitionDecoderOutput;
import com.galviza.mctranscoder.transcode.internal.VideoDecoderOutput;
import com.galviza.mctranscoder.transcode.internal.VideoEncoderInput;
import com.galviza.mctranscoder.transcode.internal.VideoFrameDropper;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Internal implementation of {@link TrackTranscoder} for video tracks.
 */
public class VideoTrackTranscoder extends BaseTrackTranscoder {
    private final static String TAG = "VideoTrackTranscoder";
    private final static Logger LOG = new Logger(VideoTrackTranscoder.class.getSimpleName());

    /**
     * Results of feedTransitionDecoder and drainTransitionDecoder: NONE means no progress or
     * finished, SHOULD_RETRY_IMMEDIATELY means call drain again at once after a format or buffer
     * change, CONSUMED means a buffer was queued or dequeued.
     */
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private static final int DRAIN_STATE_CONSUMED = 2;

    private final TimeInterpolator mTimeInterpolator;
    /**
     * Taken from the data source; onConfigureDecoder throws if the track format's KEY_ROTATION
     * disagrees with it.
     */
    private final int mSourceRotation;
    /**
     * Added to the source rotation; the sum modulo 360 is what the decoder output surface rotates
     * by.
     */
    private final int mExtraRotation;
    /**
     * Reused for every transition sample; its buffer is pointed at the dequeued decoder input
     * buffer before each read.
     */
    private final DataSource.Chunk mDataChunk;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Set only by the transition feed and drain methods; once set, the matching method returns
     * DRAIN_STATE_NONE on every later call.
     */
    private boolean mIsExtractorEOS, mIsDecoderEOS;


    /**
     * Created in onStartEncoder from the encoder's input surface.
     */
    private VideoEncoderInput mEncoderInputSurface;
    /**
     * Created in onCodecsStarted from the input and output frame rates.
     */
    private VideoFrameDropper mFrameDropper;
    /**
     * Created in onConfigureDecoder; onCodecsStarted, startTransitionDecoder and
     * needStartTransitionDecoder all dereference it, so decoder configuration must come first.
     */
    private VideoDecoderOutput mDecoderOutputSurface;
    private MediaCodec mEncoder;
    private DataSource mDataSource;
    private TranscoderOptions mOptions;

    /**
     * Assigned in startTransitionDecoder; feedTransitionDecoder dereferences it, so it must not be
     * called before the transition decoder is started.
     */
    private DataSource mTransitionDataSource;

    /**
     * Implemented in startTransitionDecoder to push the transition texture id into the decoder
     * output surface when a transition frame is ready.
     */
    public interface TransitionDecoderListener {
        void onFrameAvailable();
    }
    /**
     * The rotation argument is extra rotation applied on top of the source orientation; dataSource
     * is also kept to check for filter settings.
     */
    public VideoTrackTranscoder(DataSource dataSource, DataSink dataSink,TimeInterpolator timeInterpolator, int rotation,TranscoderOptions options) {
        super(dataSource, dataSink, TrackType.VIDEO);
        mTimeInterpolator = timeInterpolator;
        mSourceRotation = dataSource.getOrientation();
        mExtraRotation = rotation;
        mDataChunk = new DataSource.Chunk();
        mDataSource = dataSource;
        mOptions = options;
    }

    @Override
    protected void onCodecsStarted(MediaFormat inputFormat, MediaFormat outputFormat, MediaCodec decoder, MediaCodec encoder) {
        super.onCodecsStarted(inputFormat, outputFormat, decoder, encoder);
        mFrameDropper = VideoFrameDropper.newDropper(
                inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE),
                outputFormat.getInteger(MediaFormat.KEY_FRAME_RATE));

        mEncoder = encoder;

        // The encoder is configured at this point already, so if encoder rotation is 0,
        // we can already use whatever we want: deg 90 means we must scale for landscape vids.
        boolean rotated = (mSourceRotation + mExtraRotation) % 360 % 180 != 0;
        float inWidth = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        float inHeight = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        float inAspect = inWidth / inHeight;
        // When rotated, output width and height are swapped so both aspects are compared in the
        // same orientation.
        float outWidth = rotated ? outputFormat.getInteger(MediaFormat.KEY_HEIGHT) : outputFormat.getInteger(MediaFormat.KEY_WIDTH);
        float outHeight = rotated ? outputFormat.getInteger(MediaFormat.KEY_WIDTH) : outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        float outAspect = outWidth / outHeight;
        float scaleX = 1f;
        float scaleY = 1f;
        // Only one axis is scaled, by the ratio of the two aspects. Example: input 1920x1080
        // (1.78) into unrotated output 1080x1920 (0.5625) gives scaleX about 3.16 and scaleY 1;
        // equal aspects leave both at 1.
        if (inAspect > outAspect) {
            scaleX = inAspect / outAspect;
        } else if (inAspect < outAspect) {
            scaleY = outAspect / inAspect;
        }
        mDecoderOutputSurface.setScale(scaleX, scaleY);
    }

    @Override
    protected void onConfigureDecoder(MediaFormat inputFormat, MediaCodec decoder) {
        // A missing KEY_ROTATION counts as 0, so a source reporting a nonzero orientation without
        // the key fails here.
        int rotation = inputFormat.containsKey(MediaFormat.KEY_ROTATION) ? inputFormat.getInteger(MediaFormat.KEY_ROTATION) : 0;
        if (rotation != mSourceRotation) {
            throw new RuntimeException("Unexpected difference in rotation." +
                    " DataSource:" + mSourceRotation + " MediaFormat:" + rotation);
        }
        // Cleared so rotation is applied once, through setRotation on the output surface below.
        inputFormat.setInteger(MediaFormat.KEY_ROTATION, 0);

        // The surface is given both the configured output size and the source frame size.
        mDecoderOutputSurface = new VideoDecoderOutput(
                mOptions.getOutputWidth(), mOptions.getOutputHeight(),
                inputFormat.getInteger(MediaFormat.KEY_WIDTH),
                inputFormat.getInteger(MediaFormat.KEY_HEIGHT));

        // Only a LannetroFilterDataSource supplies filters, colour, background, speed, position
        // and scale; any other source gets none of these settings. instanceof is already false for
        // null.
        if(mDataSource != null && mDataSource instanceof LannetroFilterDataSource){
            LannetroFilterDataSource videoFilterDataSource = (LannetroFilterDataSource)mDataSource;
            mDecoderOutputSurface.setVideoFilters(videoFilterDataSource.getVideoFilters());
            mDecoderOutputSurface.setColorPath(videoFilterDataSource.getColorFilter());
            mDecoderOutputSurface.setClipStartTime(videoFilterDataSource.getClipOffsetTime());
            mDecoderOutputSurface.setBackgroundEnableBlur(videoFilterDataSource.isBackgroundEnableBlur());
            mDecoderOutputSurface.setBackgroundBitmap(videoFilterDataSource.getBackgroundBitmap());
            mDecoderOutputSurface.setBackgroundAnimatedDir(videoFilterDataSource.getBackgroundAnimatedDir());
            mDecoderOutputSurface.setPlaySpeed(videoFilterDataSource.getPlaySpeed());
            mDecoderOutputSurface.setBackgroundWidth(videoFilterDataSource.getBackgroundWidth());
            mDecoderOutputSurface.setBackgroundHeight(videoFilterDataSource.getBackgroundHeight());
            mDecoderOutputSurface.setVideoRotation(videoFilterDataSource.getRotation());
            mDecoderOutputSurface.setVideoPositionX(videoFilterDataSource.getPositionX());
            mDecoderOutputSurface.setVideoPositionY(videoFilterDataSource.getPositionY());
            mDecoderOutputSurface.setVideoScale(videoFilterDataSource.getScale());
        }

        mDecoderOutputSurface.setVideoProcessor(new TransVideoProcessor());
        // Total rotation normalised to 0..359, e.g. source 270 plus extra 180 gives 450 % 360 =
        // 90.
        mDecoderOutputSurface.setRotation((mSourceRotation + mExtraRotation) % 360);
        // The decoder renders into the output surface instead of returning pixel data in buffers.
        decoder.configure(inputFormat, mDecoderOutputSurface.getSurface(), null, 0);
    }

    @Override
    protected void onConfigureEncoder(MediaFormat format, MediaCodec encoder) {
        int originWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        int originHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        int rotation = mExtraRotation % 180;
        // Width and height from the options replace those in the format before the base class
        // configures the encoder.
        format.setInteger(MediaFormat.KEY_WIDTH, mOptions.getOutputWidth());
        format.setInteger(MediaFormat.KEY_HEIGHT, mOptions.getOutputHeight());
        super.onConfigureEncoder(format, encoder);
    }

    @Override
    protected void onStartEncoder(MediaFormat format, MediaCodec encoder) {
        // Built before super.onStartEncoder because MediaCodec requires createInputSurface after
        // configure and before start.
        mEncoderInputSurface = new VideoEncoderInput(encoder.createInputSurface());
        super.onStartEncoder(format, encoder);
    }

    @Override
    protected void onDrainDecoder(MediaCodec decoder, int bufferIndex, ByteBuffer bufferData, long presentationTimeUs, boolean endOfStream) throws InterruptedException {
        // With surface input the encoder cannot receive an end-of-stream buffer, so end of input
        // is signalled on the encoder directly and the decoder buffer is released unrendered.
        if (endOfStream) {
            mEncoder.signalEndOfInputStream();
            decoder.releaseOutputBuffer(bufferIndex, false);
        } else {
            // The interpolated timestamp drives both the drop decision and the time given to the
            // encoder frame.
            long timestampUs = mTimeInterpolator.interpolate(TrackType.VIDEO, presentationTimeUs);
            boolean shouldRenderFrame = mFrameDropper.shouldRenderFrame(timestampUs);
            if (shouldRenderFrame) {
                // Releasing with render true pushes the frame to the decoder surface, which is
                // then drawn and passed to the encoder input with its timestamp.
                decoder.releaseOutputBuffer(bufferIndex, true);
                mDecoderOutputSurface.drawFrame();
                mEncoderInputSurface.onFrame(timestampUs);
            } else {
                decoder.releaseOutputBuffer(bufferIndex, false);
            }
        }
    }

    @Override
    protected boolean onFeedEncoder(MediaCodec encoder, MediaCodecBuffers encoderBuffers, long timeoutUs) {
        // No encoder buffers are ever fed here; frames reach the encoder through its input
        // surface.
        return false;
    }

    @Override
    public void release() {
        // Must run before the decoder output surface is nulled, because stopTransitionDecoder
        // calls into it when a transition decoder exists.
        stopTransitionDecoder();
        if (mDecoderOutputSurface != null) {
            mDecoderOutputSurface.release();
            mDecoderOutputSurface = null;
        }
        if (mEncoderInputSurface != null) {
            mEncoderInputSurface.release();
            mEncoderInputSurface = null;
        }
        super.release();
        mEncoder = null;
    }

    //start transition decoder--------------------------
    private TransitionDecoderOutput mTransitionOutputSurface;
    private MediaCodec mTransitionDecoder;
    private MediaCodecBuffers mTransitionDecoderBuffers;
    private boolean mTransitionDecoderStarted;
    private long mTransitionOffset;
    /**
     * Stays -1 until a transition output surface supplies a texture.
     */
    private int mTransitionTextureId = -1;

    public void startTransitionDecoder() {
        // The transition file path and offset both come from the decoder output surface, so
        // onConfigureDecoder must have run.
        String transitionImagePath = mDecoderOutputSurface.getTransitionFile();
        mTransitionOffset = mDecoderOutputSurface.getTransitionOffset();
        mTransitionDataSource  = new FilePathDataSource(transitionImagePath);
        // The listener reads mTransitionTextureId when called, which is assigned just below; a
        // callback before that would pass -1.
        mTransitionOutputSurface = new TransitionDecoderOutput(new TransitionDecoderListener() {
            @Override
            public void onFrameAvailable() {
                mDecoderOutputSurface.setTransitionTextureId(mTransitionTextureId);
            }
        });
        if(mTransitionOutputSurface != null){
            mTransitionTextureId = mTransitionOutputSurface.getTexture();
        }

        // The transition file must have a video track, otherwise this throws before any decoder is
        // created.
        final MediaFormat inputFormat = mTransitionDataSource.getTrackFormat(TrackType.VIDEO);
        if (inputFormat == null) {
            throw new IllegalArgumentException("Input format is null!");
        }
        // Create the decoder, configure it with the input format, and start it.
        try {
            // Decoder creation failure is rethrown unchecked as IllegalStateException.
            mTransitionDecoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mTransitionDataSource.selectTrack(TrackType.VIDEO);
        // Track selection, configure with the transition surface, then start; the buffer wrapper
        // is built only after start.
        mTransitionDecoder.configure(inputFormat, mTransitionOutputSurface.getSurface(), null, 0);
        mTransitionDecoder.start();
        LOG.v("Transition decoder start: "+System.currentTimeMillis());
        // Both the surface and this class record the started state; getTransitionStarted reads the
        // local flag.
        mDecoderOutputSurface.setTransitionDecoderStarted(true);
        mTransitionDecoderStarted = true;
        mTransitionDecoderBuffers = new MediaCodecBuffers(mTransitionDecoder);
    }

    public void stopTransitionDecoder() {
        // Does nothing when no transition decoder exists, so release can call it unconditionally;
        // stop is skipped if start never ran, but release always happens.
        if(mTransitionDecoder != null ){
            if(mTransitionDecoderStarted){
                mTransitionDecoder.stop();
                mTransitionDecoderStarted = false;
            }
            mTransitionDecoder.release();
            mTransitionDecoder = null;
            LOG.v("Transition decoder stop: "+System.currentTimeMillis());
            mDecoderOutputSurface.setTransitionDecoderStarted(false);
        }
        if(mTransitionOutputSurface != null) {
            mTransitionOutputSurface.release();
            mTransitionOutputSurface = null;
        }
    }

    @Override
    public int feedTransitionDecoder(long timeoutUs,boolean force) {
        // After the end-of-stream buffer has been queued no more input is accepted.
        if (mIsExtractorEOS) return DRAIN_STATE_NONE;

        // Normal path: one readable sample is copied into a free decoder input buffer.
        if(!mTransitionDataSource.isDrained() && !force){
            if (!mTransitionDataSource.canReadTrack(TrackType.VIDEO))
                return DRAIN_STATE_NONE;
            int bufferIndex = mTransitionDecoder.dequeueInputBuffer(timeoutUs);
            if (bufferIndex < 0) {
                return DRAIN_STATE_NONE;
            }
            // readTrack fills the decoder's own input buffer and sets size, timestamp and
            // key-frame flag in the chunk.
            mDataChunk.buffer = mTransitionDecoderBuffers.getInputBuffer(bufferIndex);
            mTransitionDataSource.readTrack(mDataChunk);
            mTransitionDecoder.queueInputBuffer(bufferIndex, 0,mDataChunk.bytes,
                    mDataChunk.timestampUs, mDataChunk.isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            return DRAIN_STATE_CONSUMED;
        }else{
            // End path, when the source is drained or force is true; if no input buffer is free,
            // EOS is not marked so a later call retries.
            int bufferIndex = mTransitionDecoder.dequeueInputBuffer(timeoutUs);
            if (bufferIndex < 0) {
                return DRAIN_STATE_NONE;
            }
            mIsExtractorEOS = true;
            // mTransitionDataSource is drained, or end of stream is forced
            mTransitionDecoder.queueInputBuffer(bufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return DRAIN_STATE_NONE;
        }
    }

    @Override
    public int drainTransitionDecoder(long timeoutUs) {
        // Once the decoder has emitted its end-of-stream buffer no more output is dequeued.
        if (mIsDecoderEOS) return DRAIN_STATE_NONE;

        int result = mTransitionDecoder.dequeueOutputBuffer(mBufferInfo, timeoutUs);
        switch (result) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                return DRAIN_STATE_NONE;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                // The transition decoder's new format goes through the base class handler, then
                // the caller should drain again at once.
                onDecoderOutputFormatChanged(mTransitionDecoder, mTransitionDecoder.getOutputFormat());
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                // NOOP
                return DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
        }

        boolean endOfStream = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        boolean doRender = (mBufferInfo.size > 0);
        if (endOfStream) {
            mIsDecoderEOS = true;
        }
        // Buffers with data or the end-of-stream flag are passed on to be rendered.
        if (doRender || endOfStream) {
            onDrainTransitionDecoder(
                    mTransitionDecoder, result,
                    mTransitionDecoderBuffers.getOutputBuffer(result),
                    mBufferInfo.presentationTimeUs,
                    endOfStream);
        }
        return DRAIN_STATE_CONSUMED;
    }

    private void onDrainTransitionDecoder(MediaCodec decoder, int bufferIndex, ByteBuffer bufferData, long presentationTimeUs, boolean endOfStream) {
        // Every buffer, the end-of-stream one included, is released with render true, then the
        // transition surface is told to update its frame.
        decoder.releaseOutputBuffer(bufferIndex, true);
        mTransitionOutputSurface.updateFrame();
    }

    @Override
    public boolean getTransitionStarted() {
        return mTransitionDecoderStarted;
    }

    /**
     * Delegates to the decoder output surface, so it requires onConfigureDecoder to have run.
     */
    public boolean needStartTransitionDecoder() {
        return mDecoderOutputSurface.needStartTransitionDecoder();
    }

}
