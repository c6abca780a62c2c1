/*
 * Plays the MV preview with ExoPlayer and drives a recorder that renders the output video. Every
 * player call is posted to one private HandlerThread, so creation, surface binding, pause and
 * release run in the order they were requested. setVideoSurface builds a fresh player each time,
 * and the pause paths release it. While the player runs, each rendered frame's release time is
 * mapped to a running frame index in the shared frame map. Recording is single-shot: onStartRecord
 * builds an MvMediaRecorder, and its callbacks or onStopRecord drop it and clear mRecording so
 * that a new recording can start.
 */
package com.galviza.lannetro.mv.core;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.galviza.lannetro.mv.log.LogHelper;
import com.galviza.lannetro.mv.recorder.MvMediaRecorder;
import com.galviza.lannetro.mv.utils.FileUtil;

import java.util.Objects;

public class MvPreviewImpl extends MvPreview implements OnRecordControl {
    private static final String TAG = "MvPreview";
    private ExoPlayer mSimpleExoPlayer;
    /**
     * Changed only by onStartPlay and onPausePlay, and only while a player exists; setVideoSurface
     * checks it so that a rebuilt player starts playing only if play was the last request.
     */
    private volatile boolean mEnablePlayMv = true;
    // number of live instances, used to name the player threads
    private static int mMvReferenceCount;
    /**
     * Index given to the next rendered frame; it goes back to 0 when the player is released or
     * when it passes mTotalFrames.
     */
    private int mCurrentFrame = 0;
    /**
     * Mv视频播放监听器
     */
    private final VideoFrameMetadataListener mMetadataListener = (long presentationTimeUs, long releaseTimeNs, Format format, MediaFormat mediaFormat) -> {
        // Wraps after mTotalFrames + 1 frames: with mTotalFrames = 3, indices 0 to 3 are stored,
        // and the fifth frame clears the map and is stored as 0 again, so release times from the
        // previous loop are dropped.
        if (mCurrentFrame > mTotalFrames) {
            mVideoFrameHashMap.clear();
            mCurrentFrame = 0;
        }
        mVideoFrameHashMap.put(releaseTimeNs, mCurrentFrame);
        mCurrentFrame++;
    };

    /**
     * Receives MvMediaRecorder callbacks, drops the finished recorder and forwards the outcome to
     * the listener passed through the Builder, which may be null.
     */
    private final OnRecordListener mRecordListener = new OnRecordListener() {
        @Override
        public void onFailed(int errCode) {
            LogHelper.e(TAG, "MvMediaRecorder onFailed error code = " + errCode);
            if (mMvMediaRecorder != null) {
                mMvMediaRecorder.release();
                mMvMediaRecorder = null;
            }
            if (mOnRecordListener != null) {
                mOnRecordListener.onFailed(errCode);
            }
            // Cleared last, so onStartRecord accepts a new recording only after the result has
            // been forwarded.
            mRecording = false;
        }

        @Override
        public void onProgress(int percent) {
            LogHelper.d(TAG, "progress = " + percent);
            if (mOnRecordListener != null) {
                mOnRecordListener.onProgress(percent);
            }
        }

        @Override
        public void onSuccess(String videoPath, String thumbnailPath) {
            LogHelper.d(TAG, "MvMediaRecorder onSuccess");
            if (mMvMediaRecorder != null) {
                mMvMediaRecorder.release();
                mMvMediaRecorder = null;
            }
            if (mOnRecordListener != null) {
                mOnRecordListener.onSuccess(videoPath, thumbnailPath);
            }
            mRecording = false;
            LogHelper.d(TAG, "videoPath: " + videoPath + ", photoPath: " + thumbnailPath);

        }
    };
    private final OnRecordListener mOnRecordListener;
    private MvMediaRecorder mMvMediaRecorder;
    private volatile boolean mRecording;
    // all ExoPlayer calls run on this handler's thread
    private Handler mExoPlayerManagerHandler;

    public MvPreviewImpl(Builder builder) {
        super(builder);
        mOnRecordListener = builder.onRecordListener;
        // The static counter only gives each player thread a distinct name; onDestroy decrements
        // it again.
        HandlerThread handlerThread = new HandlerThread("MvExoPlayer" + mMvReferenceCount++);
        handlerThread.start();
        mExoPlayerManagerHandler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void onStartRecord() {
        onStartRecord(true);
    }

    @Override
    public void onStartRecord(final boolean pausePlayer) {
        // A second start while a recording is running is ignored.
        if (mRecording) {
            LogHelper.e(TAG, "Recording = " + mRecording);
            return;
        }
        if (pausePlayer) {
            // The pause is posted to the player thread, so it may take effect after the recorder
            // below has started.
            runOnExoThread(() -> {
                if (mSimpleExoPlayer != null) {
                    mSimpleExoPlayer.pause();
                }
            });
        }
        LogHelper.e(TAG, "onStartRecord");
        // A recorder is built only when none exists; mRecording is raised before startRecorder so
        // that a repeated call is rejected by the check above.
        if (mMvMediaRecorder == null) {
            mRecording = true;
            mMvMediaRecorder = new MvMediaRecorder(mContext, mFolder, mBitmaps);
            mMvMediaRecorder.setRecordListener(mRecordListener);
            mMvMediaRecorder.startRecorder();
        }
    }

    @Override
    public void onStopRecord() {
        LogHelper.i(TAG, "onStopRecord");
        if (mMvMediaRecorder != null) {
            mMvMediaRecorder.stopRecorder();
            mMvMediaRecorder = null;
        }
        mRecording = false;
        // Playback resumes here even when onStartRecord was called with pausePlayer false.
        runOnExoThread(() -> {
            if (mSimpleExoPlayer != null) {
                mSimpleExoPlayer.play();
            }
        });
    }

    @Override
    protected void releasePlay() {
        // Resets the frame index so the next player counts from 0; the player itself is stopped
        // and released on its own thread.
        mCurrentFrame = 0;
        runOnExoThread(this::onPauseExo);
    }

    @Override
    protected void setVideoSurface(Surface surface) {
        LogHelper.i(TAG, "set video surface");
        // Creation and surface binding are posted as two tasks on the same looper, so the player
        // built by onCreateExoPlayer exists when the second task runs. Each call replaces
        // mSimpleExoPlayer with a new player, and the old one is released only by onPause or
        // releasePlay.
        onCreateExoPlayer();
        runOnExoThread(() -> {
            if (mSimpleExoPlayer != null) {
                mSimpleExoPlayer.setVideoSurface(surface);
                mSimpleExoPlayer.prepare();
                if (mEnablePlayMv) {
                    mSimpleExoPlayer.play();
                }
            }
        });
    }

    private void onCreateExoPlayer() {
        runOnExoThread(() -> {
            // mFolder is joined without a separator, so it must end with one; merge.mp4 is
            // required, while bg.mp3 is optional.
            String mvPath = mFolder + "merge.mp4";
            String bgPath = mFolder + "bg.mp3";
            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(mContext);
            MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(mvPath));
            MergingMediaSource concatenatingMediaSource;
            // With a background track, MergingMediaSource plays the audio alongside the video
            // rather than after it.
            if (FileUtil.isFileExists(bgPath)) {
                MediaSource bgSouce = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(bgPath));
                concatenatingMediaSource = new MergingMediaSource(videoSource, bgSouce);
            } else {
                concatenatingMediaSource = new MergingMediaSource(videoSource);
            }
            DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(mContext);
            mSimpleExoPlayer = new ExoPlayer.Builder(mContext)
                    .setTrackSelector(defaultTrackSelector)
                    .build();
            // Created paused; setVideoSurface calls prepare and then plays only when mEnablePlayMv
            // is true.
            mSimpleExoPlayer.setPlayWhenReady(false);
            // 2 is Player.REPEAT_MODE_ALL, so the preview loops, and the metadata listener wraps
            // its frame index with it.
            mSimpleExoPlayer.setRepeatMode(2);
            mSimpleExoPlayer.setMediaSource(concatenatingMediaSource);
            mSimpleExoPlayer.addAnalyticsListener(new EventLogger(defaultTrackSelector));
            mSimpleExoPlayer.setVideoFrameMetadataListener(mMetadataListener);
        });
    }

    private void onPauseExo() {
        // The null check makes repeated pause or release requests harmless.
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.stop();
            mSimpleExoPlayer.pause();
            mSimpleExoPlayer.release();
            mSimpleExoPlayer = null;
        }
    }

    private void onReleaseExoAndHandler() {
        if (mExoPlayerManagerHandler != null) {
            // Drops tasks still queued behind this one, then quitSafely ends the player thread;
            // once the field is null, runOnExoThread discards any further request.
            mExoPlayerManagerHandler.removeCallbacksAndMessages(null);
            mExoPlayerManagerHandler.getLooper().quitSafely();
            mExoPlayerManagerHandler = null;
        }
    }

    private void runOnExoThread(Runnable runnable) {
        // Read once into a local, so the field being nulled on the player thread cannot happen
        // between the check and the post.
        Handler handler = mExoPlayerManagerHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    @Override
    public void onDestroy() {
        // Posted rather than run directly, so the handler is torn down only after player tasks
        // already queued have run.
        mMvReferenceCount--;
        runOnExoThread(this::onReleaseExoAndHandler);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mCurrentFrame = 0;
        runOnExoThread(this::onPauseExo);
        super.onPause();
    }

    @Override
    public void onPausePlay() {
        LogHelper.i(TAG, "onPausePlay Mv");
        runOnExoThread(() -> {
            if (mSimpleExoPlayer != null) {
                // The flag only changes when a player exists, so a pause requested with no player
                // leaves the next setVideoSurface free to auto-play.
                mEnablePlayMv = false;
                mSimpleExoPlayer.pause();
            }
        });
    }

    @Override
    public void onStartPlay() {
        LogHelper.i(TAG, "onStartPlay Mv");
        runOnExoThread(() -> {
            if (mSimpleExoPlayer != null) {
                mEnablePlayMv = true;
                mSimpleExoPlayer.play();
            }
        });
    }
}
