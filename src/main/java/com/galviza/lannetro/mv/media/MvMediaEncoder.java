/*
 * The constructor configures an H.264 encoder fed by a surface and opens an MP4 muxer. After
 * startRecord, frames rendered into getInputSurface are drained into the file by drawFrame(false),
 * and the first output-format change adds the video and music tracks and starts the muxer.
 * stopRecord drains to the end of stream, copies music up to the last video timestamp and stops
 * the muxer. release then frees the codec, surface, muxer and extractor.
 */
package com.galviza.lannetro.mv.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.galviza.lannetro.mv.log.LogHelper;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes what is drawn into its input surface as H.264 and writes it, with the template's music
 * track, into an MP4 file.
 */
public class MvMediaEncoder {
    private static final String TAG = "MvMediaEncoder";
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;

    private final String mAudioPath;
    private final int mFrameRate;
    private final MediaCodec mEncoder;
    private final MediaMuxer mMuxer;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private Surface mInputSurface;
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    private final MediaExtractor mExtractor = new MediaExtractor();
    private boolean mMuxerStarted;
    private long mLastVideoPtsUs;

    public MvMediaEncoder(String outputFile, String audioPath, int width, int height, int frameRate) throws IOException {
        mAudioPath = audioPath;
        mFrameRate = frameRate > 0 ? frameRate : 30;
        // H.264 wants even sizes
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width & ~1, height & ~1);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Four bits per pixel, taken from the unrounded size: 720×1280 gives 3,686,400 bits per
        // second, and max keeps a zero size from giving a zero bit rate.
        format.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(1, width * height * 4));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mEncoder = MediaCodec.createEncoderByType(MIME);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mInputSurface = mEncoder.createInputSurface();
        mMuxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public void startRecord() {
        mEncoder.start();
    }

    public Surface getInputSurface() {
        return mInputSurface;
    }

    /** Writes what the encoder has ready; at the end of the stream, everything it still holds. */
    public void drawFrame(boolean endOfStream) {
        if (endOfStream) {
            mEncoder.signalEndOfInputStream();
        }
        while (true) {
            // While recording, this polls without waiting and returns when nothing is ready; at
            // end of stream, each try waits up to 10 ms until the end-of-stream buffer appears.
            int index = mEncoder.dequeueOutputBuffer(mBufferInfo, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The output format arrives before the encoded frames, so the video track is added
                // and the muxer started at this point.
                mVideoTrack = mMuxer.addTrack(mEncoder.getOutputFormat());
                // the muxer takes tracks only before it starts
                mAudioTrack = addAudioTrack();
                mMuxer.start();
                mMuxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = mEncoder.getOutputBuffer(index);
                // Codec config data is already part of the format given to addTrack, so it is not
                // written as a sample.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mBufferInfo.size = 0;
                }
                // Frames that come out before the muxer has started are dropped.
                if (mBufferInfo.size != 0 && mMuxerStarted && data != null) {
                    data.position(mBufferInfo.offset);
                    data.limit(mBufferInfo.offset + mBufferInfo.size);
                    mMuxer.writeSampleData(mVideoTrack, data, mBufferInfo);
                    // The newest written video time later bounds how much music writeAudio copies.
                    mLastVideoPtsUs = mBufferInfo.presentationTimeUs;
                }
                mEncoder.releaseOutputBuffer(index, false);
                // Only this flag ends a drain at end of stream; try-again results just loop.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /** Ends the video, lays the music under it (as long as the video) and closes the file. */
    public void stopRecord() {
        try {
            drawFrame(true);
        } catch (Exception e) {
            LogHelper.e(TAG, "stop encoder: " + e.getMessage());
        }
        // If the encoder never reported a format, the muxer never started, so there is neither
        // music to write nor a muxer to stop.
        if (!mMuxerStarted) {
            return;
        }
        // Music is written after all video because its samples are cut at the last video
        // timestamp, and before stop, which ends writing.
        writeAudio();
        mMuxer.stop();
        mMuxerStarted = false;
    }

    /** The music's track beside the video's; -1 when there is none the muxer can take. */
    private int addAudioTrack() {
        try {
            mExtractor.setDataSource(mAudioPath);
            if (mExtractor.getTrackCount() == 0) {
                return -1;
            }
            mExtractor.selectTrack(0);
            return mMuxer.addTrack(mExtractor.getTrackFormat(0));
        } catch (Exception e) {
            // a music track the muxer can't take leaves the video silent
            LogHelper.e(TAG, "music not added: " + e.getMessage());
            return -1;
        }
    }

    private void writeAudio() {
        if (mAudioTrack < 0) {
            return;
        }
        try {
            ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = mExtractor.readSampleData(buffer, 0);
                // Copying stops at the end of the music or at the first sample later than the last
                // video frame: with video ending at 5,000,000 µs, a sample at 5,023,000 µs is not
                // written.
                if (size < 0 || mExtractor.getSampleTime() > mLastVideoPtsUs) {
                    break;
                }
                info.set(0, size, mExtractor.getSampleTime(), mExtractor.getSampleFlags());
                mMuxer.writeSampleData(mAudioTrack, buffer, info);
                mExtractor.advance();
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "music not added: " + e.getMessage());
        } finally {
            mExtractor.release();
        }
    }

    public void release() {
        // Failures in each step are ignored so that the later resources are still released.
        try {
            mEncoder.stop();
        } catch (Exception ignored) {
        }
        mEncoder.release();
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        try {
            mMuxer.release();
        } catch (Exception ignored) {
        }
        mExtractor.release();
    }
}
