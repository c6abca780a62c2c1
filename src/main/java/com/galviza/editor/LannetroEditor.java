/*
 * Wraps a DoublePlayers engine, a LannetroFilterDoubleGLSurfaceView and a BGMusicPlayer behind
 * IEditor, and keeps the edit timeline as an array of Clip objects. Structural edits (add, move,
 * split, merge, modify) replace mClips inside synchronized methods. setPlayerSource then pushes
 * the whole list to the players on a dedicated HandlerThread, blocking the caller for up to 2 s. A
 * 30 ms polling task on that thread copies the players' window index and position into fields,
 * turns them into timeline time with getPlayTime, and enforces the maximum play duration. init
 * must receive a LannetroFilterDoubleGLSurfaceView, and most playback calls return -1 until the
 * players report onPlayPrepared. TimePosition maps timeline milliseconds to a clip index and
 * source offset.
 */
package com.galviza.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.PlaybackParameters;
import com.galviza.Clip;
import com.galviza.IEditor;
import com.galviza.IEditorListener;
import com.galviza.IEditorTransitionListener;
import com.galviza.VideoDisplayMode;
import com.galviza.LannetroEditorConfig;
import com.galviza.bean.ClipVideoModel;
import com.galviza.effect.bg.AnimatedBackground;
import com.galviza.filter.AnimationFilter;
import com.galviza.filter.EffectSDKVideoProcessor;
import com.galviza.filter.StickerFilter;
import com.galviza.filter.TransitionFilter;
import com.galviza.filter.VideoFilter;
import com.galviza.utils.Logger;
import com.galviza.utils.RotateHelper;
import com.galviza.utils.SerializationUtils;
import com.galviza.view.LannetroFilterDoubleGLSurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class LannetroEditor implements IEditor {

    private final String TAG = LannetroEditor.class.getName();
    private Context mContext;
    /**
     * Kept so applyGlobalParamForClip can give newly added clips the same background size, and
     * written out by exportToJsonFile.
     */
    private int mBackgroundWidth;
    private int mBackgroundHeight;

    /**
     * The timeline, in play order. Structural edits replace the array with a new one. The
     * player-thread poll, TimePosition and the getters read it without the monitor that the edit
     * methods hold.
     */
    private Clip[] mClips;
    /**
     * Blur, mBackgroundBitmap and mAnimBackground are kept mutually exclusive: each background
     * setter clears the other two when it succeeds.
     */
    private boolean mEnableBlur;
    private String mBackgroundBitmap;
    private String mAnimBackground;
    private float mBackgroundRate;
    private Random mRandom;
    private DoublePlayers mPlayers;
    /**
     * Player window index, refreshed every 30 ms by the poll in startPlayerThread; it indexes
     * mClips.
     */
    private int mClipIndex;
    /**
     * Timeline position in play-time milliseconds, computed by getPlayTime in the poll and
     * returned by getCurrentPlayTime.
     */
    private long mPlayPosition;
    /**
     * Raw position inside the current clip as reported by the players, still including any
     * head-transition overlap.
     */
    private long mPosition;
    /**
     * Cache for getSpeed. It is filled on the player thread and reset to null by setSpeed, so the
     * next getSpeed asks the players again.
     */
    private PlaybackParameters mPlaybackParameters;
    /**
     * Set true only in onPlayPrepared and false in onDestroy. Most public playback calls return -1
     * or a default while it is false.
     */
    private final AtomicBoolean isInited = new AtomicBoolean(false);
    private String musicPath;
    private long musicStartTime;
    private String musicId;
    /**
     * Both volumes start at 0.5 and are exported. setBGMVolume and setVolume overwrite them.
     */
    private float musicVolume = 0.5f;
    private float originVolume = 0.5f;
    private String colorBitmap;
    /**
     * Zero means no limit, because the poll only checks the limit when the value is above 0.
     * setMaxPlayDuration rejects values longer than getDuration.
     */
    private long mMaxPlayDuration;
    /**
     * -1 means no transition start is recorded. getPlayTime stores the first in-transition
     * position of a head-transition clip here, and onTransitionEnd resets it.
     */
    private long mTransitionEndPosition = -1;

    private LannetroFilterDoubleGLSurfaceView mVGLSurfaceView;
    private Handler mPlayersHandler;
    private Looper mPlayersLooper;
    private BGMusicPlayer mMusicPlayer;
    /**
     * Set when the poll pauses at mMaxPlayDuration or when seek targets exactly that time. resume
     * then restarts from 0 unless disableSeekWhenResume is set.
     */
    private boolean isReachMaxPlayTime;
    /**
     * Wrapper handed to DoublePlayers. It adds editor bookkeeping around the caller's listener.
     */
    private final IEditorListener mEditorListener;
    //退后台时是否禁止恢复前台时 设置播放进度
    private boolean disableSeekWhenResume = false;
    private long lastRefreshPosition;
    private IEditorTransitionListener mTransitionListener;
    private int mTransitionEndClip;

    public LannetroEditor(Clip[] clips, Context context, IEditorListener listener) {
        // Works on the array returned by SerializationUtils.clone rather than on the caller's
        // array reference.
        mClips = SerializationUtils.clone(clips);

        // Only onSeekCompleted checks the caller's listener for null; the other callbacks call it
        // directly.
        mEditorListener = new IEditorListener() {
            @Override
            public void onSeekCompleted() {
                if(listener!=null){
                    listener.onSeekCompleted();
                }

            }

            @Override
            public void onPlayPrepared() {
                // Set before forwarding, so code run from the caller's onPlayPrepared already sees
                // an initialized editor.
                LannetroEditor.this.isInited.set(true);
                listener.onPlayPrepared();
            }

            @Override
            public void onTransitionStart(final Clip fromClip, int transModel) {
                // Restarts the counter declared near the bottom of the class each time a
                // transition begins.
                inTransCount = 0;
                // Player operations are posted to the player thread, the thread the players are
                // created on in init.
                runOnPlayerThread(() -> mPlayers.startTransition());
                if (mTransitionListener != null) {
                    mTransitionListener.onTransitionStart(fromClip, transModel);
                }
            }

            @Override
            public void onTransitionEnd(Clip clip, int clipIndex) {
                // Clearing the marker lets getPlayTime record a fresh start point for the next
                // clip that has a head transition.
                mTransitionEndPosition = -1;
                if (mTransitionListener != null) {
                    mTransitionListener.onTransitionEnd(clip, clipIndex);
                }
            }

            @Override
            public void onPlayEnd(int radio) {
                if (LannetroEditor.this.mMusicPlayer != null && musicPath != null) {
                    LannetroEditor.this.mMusicPlayer.stop();
                }
                listener.onPlayEnd(radio);
                // The animated background is stopped when a path is set or when its state is 8,
                // which covers a background still running after mAnimBackground was cleared.
                if (!TextUtils.isEmpty(mAnimBackground) || AnimatedBackground.getInstance().getState() == 8) {
                    //播放结束 停止动态背景播放
                    AnimatedBackground.getInstance().stop();
                }

            }

            @Override
            public void onPlayError(int errorCode) {
                listener.onPlayError(errorCode);
            }

            @Override
            public void onPlayState(boolean playing) {
                listener.onPlayState(playing);
            }

            @Override
            public void onPlayStart(int radio) {
                listener.onPlayStart(radio);
            }

            @Override
            public void onPlayProgress(long index, long position) {
                // Goes to the interface default; the caller's listener gets no progress callback
                // from this wrapper.
                IEditorListener.super.onPlayProgress(index, position);
            }
        };

        mContext = context;

        // Rotation, width and height are read from file metadata before DoublePlayers sees the
        // clips. The transition setup also copies width and height.
        for (Clip clip : mClips) {
            getVideoInfo(clip);
        }

        // Only the wrapper object is built here. The actual players are created on the player
        // thread when the surface view reports it is ready (see init).
        mPlayers = new DoublePlayers(context, mEditorListener, Arrays.asList(mClips));
        mRandom = new Random();
    }

    /**
     * Drops the request silently when the index is outside mClips, the offset is outside 0..clip
     * duration, or the players are not prepared. The seek is posted, so it returns before the
     * players have moved.
     */
    private void seekPlayers(int index, long startPos, int flag) {
        if (index < 0 || index > mClips.length - 1) {
            return;
        }
        if (startPos < 0 || startPos > mClips[index].getDuration()) {
            return;
        }
        if (!isInited.get()) {
            return;
        }
        runOnPlayerThread(() -> mPlayers.seekTo(index, startPos, flag));
    }

    /**
     * Needs a following clip, so the last index is rejected. Any type-5 filters already on the
     * clip are removed first, leaving one new TransitionFilter on the clip's tail.
     */
    private void addTransitionFilter(int startIndex, int transitionModel, long duration) {
        if (mClips == null || startIndex < 0 || startIndex >= mClips.length - 1) {
            return;
        }
        List<VideoFilter> removeList = new ArrayList<>();
        List<VideoFilter> videoFilters = mClips[startIndex].getVideoFilters();
        for (VideoFilter videoFilter : videoFilters) {
            if (videoFilter.getType() == 5) {
                removeList.add(videoFilter);
            }
        }
        if (removeList.size() > 0) {
            videoFilters.removeAll(removeList);
        }

        TransitionFilter videoFilter = new TransitionFilter();
        // The transition occupies the last duration ms of the clip: a 5000 ms clip with an 800 ms
        // transition starts it at 4200.
        videoFilter.setStartTime(mClips[startIndex].getDuration() - duration);
        videoFilter.setDuration(duration);
        videoFilter.setTransitionModel(transitionModel);
        // A random id, whereas the public overload uses the transitionFile argument as the index.
        videoFilter.setIndex(UUID.randomUUID().toString());

        mClips[startIndex].addVideoFilter(videoFilter);
        mClips[startIndex].setTailHasTransition(true);
        mClips[startIndex].setTransitionDuration(duration);

        if (startIndex < mClips.length - 1) {
            // The filter carries the next clip's source, start offset, size and transform so the
            // view can draw both sides. The next clip is then flagged as having a head transition
            // of the same length.
            videoFilter.setTransitionFile(mClips[startIndex + 1].getSource());
            videoFilter.setTransitionOffset(mClips[startIndex + 1].getStartTime());
            videoFilter.setTransitionToWidth(mClips[startIndex + 1].getWidth());
            videoFilter.setTransitionToHeight(mClips[startIndex + 1].getHeight());
            videoFilter.setTransitionMinorTranslateX(mClips[startIndex + 1].getTranslateX());
            videoFilter.setTransitionMinorTranslateY(mClips[startIndex + 1].getTranslateY());
            videoFilter.setTransitionMinorRotation(mClips[startIndex + 1].getRotation());
            videoFilter.setTransitionMinorScale(mClips[startIndex + 1].getScale());

            mClips[startIndex + 1].setHeadHasTransition(true);
            mClips[startIndex + 1].setTransitionDuration(duration);
        }
    }

    /**
     * Converts timeline start and end to clip index and offset with TimePosition, and returns -1
     * for a reversed range or a time beyond the last clip.
     */
    private int addVideoFilters(VideoFilter videoFilter, long start, long end) {
        if (end < start) {
            return -1;
        }

        TimePosition startPos = new TimePosition(start);
        TimePosition endPos = new TimePosition(end);

        int startIndex = startPos.getIndex();
        int endIndex = endPos.getIndex();
        long startPosition = startPos.getOffset();
        long endPosition = endPos.getOffset();

        if (startIndex < 0 || endIndex < 0 || startPosition < 0 || endPosition < 0 || endIndex < startIndex) {
            return -1;
        }

        return addVideoFilters(videoFilter, startIndex, startPosition, endIndex, endPosition);

    }

    /**
     * Gives each clip in startIndex..endIndex its own deep copy of the filter. Example: a range
     * from clip 1 at 3000 to clip 2 at 1500, with clip 1 at 5000 ms and speed 1, yields 3000 to
     * 5000 on clip 1 and 0 to 1500 on clip 2. A deepCopy failure returns -1, and the copies
     * already added to earlier clips stay.
     */
    private int addVideoFilters(VideoFilter videoFilter, int startIndex, long startPosition, int endIndex, long endPosition) {

        if (endIndex < startIndex) {
            return -1;
        }

        for (int i = startIndex; i <= endIndex; i++) {
            try {
                VideoFilter addVideoFilter = videoFilter.deepCopy();

                long start = startPosition;
                long duration;
                if (i != startIndex) {
                    start = 0;
                }

                if (i == endIndex) {
                    duration = endPosition - start;
                } else {
                    // A non-final clip's copy runs to the clip end. The clip duration is divided
                    // by its play speed first: 6000 ms at speed 2 with start 1000 gives 2000.
                    duration = (long) (mClips[i].getDuration() / mClips[i].getPlaySpeed() - start);
                }

                addVideoFilter.setStartTime(start);
                addVideoFilter.setDuration(duration);

                mClips[i].addVideoFilter(addVideoFilter);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
        return 0;
    }

    /**
     * A new clip inherits the first clip's scale and translation and the editor's current
     * background state, so it looks like the clips already present. Needs at least one clip in
     * mClips.
     */
    private void applyGlobalParamForClip(Clip clip) {
        if (clip == null || mClips.length <= 0 || mClips[0] == null) return;
        Clip globalClip = mClips[0];

        clip.setScale(globalClip.getScale());
        clip.setTranslateX(globalClip.getTranslateX());
        clip.setTranslateY(globalClip.getTranslateY());
        clip.setBackgroundEnableBlur(mEnableBlur);
        clip.setBackgroundPic(mBackgroundBitmap);
        clip.setAnimBackground(mAnimBackground);
        clip.setBackgroundWidth(mBackgroundWidth);
        clip.setBackgroundHeight(mBackgroundHeight);

    }

    /**
     * The result is the sum of getClipPlayDuration for the earlier clips plus the current position
     * divided by speed. For a clip with a head transition, time counts from the recorded
     * transition mark and is capped at the end of that clip.
     */
    private long getPlayTime() {

        if (mClips == null) return -1;
        if (mClipIndex < 0 || mClipIndex >= mClips.length) return -1;

        if (!isInited.get()) {
            return -1;
        }

        long playTime = 0;
        for (int i = 0; i < mClipIndex; i++) {
            playTime += getClipPlayDuration(i);
        }
        long maxTime = playTime + getClipPlayDuration(mClipIndex);

        float playSpeed = mClips[mClipIndex].getPlaySpeed();
        if (playSpeed <= 0) {
            return -1;
        }
        //记录过渡时第一帧播放时间

        if (mClipIndex > 0 && mClipIndex <= mClips.length - 1 && mClips[mClipIndex].isHeadHasTransition() && mPosition < mClips[mClipIndex - 1].getTransitionDuration() && mTransitionEndPosition == -1) {
            // Only the first sample taken inside the previous clip's transition window is stored,
            // because the marker must still be -1.
            mTransitionEndPosition = mPosition;
        }

        // Example: earlier clips total 4000. The mark was recorded at 700 and mPosition is now
        // 1700 at speed 1, so the result is 4000 + 1000 = 5000, never more than 4000 plus this
        // clip's play duration.
        if (mClipIndex > 0 && mClipIndex <= mClips.length - 1 && mClips[mClipIndex].isHeadHasTransition()) {
            if (mPosition > mTransitionEndPosition) {
                playTime += (mPosition - mTransitionEndPosition) / playSpeed;
            }
            return Math.min(playTime, maxTime);
        }
        playTime += mPosition / playSpeed;
        return playTime;
    }

    /**
     * Rotation is read only on API 17 and above. A missing key makes Integer.parseInt throw on
     * null. Any failure is printed and leaves all three clip fields untouched, because the setters
     * run only after every value has parsed. The retriever is released in every case.
     */
    private void getVideoInfo(Clip clip) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(clip.getSource());
            int rotation = 0;
            if (Build.VERSION.SDK_INT >= 17) {
                String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                rotation = Integer.parseInt(rotationStr);
            }
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            clip.setVideoRotation(rotation);
            clip.setWidth(width);
            clip.setHeight(height);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Before startPlayerThread or after stopPlayerThread, the runnable is silently dropped.
     * Callers that wait on a latch then wait the full timeout.
     */
    private void runOnPlayerThread(Runnable runnable) {
        if (mPlayersHandler != null) {
            mPlayersHandler.post(runnable);
        }
    }

    /**
     * Blocks the calling thread until the players have taken the new list, or 2000 ms pass. The
     * await result is not checked, so music restarts either way.
     */
    private void setPlayerSource(int clipIndex) {
        //在子线程中设置新数据源
        final CountDownLatch latch = new CountDownLatch(1);
        runOnPlayerThread(() -> {
            mPlayers.setMediaSources(Arrays.asList(mClips), clipIndex);
            latch.countDown();
        });
        try {
            latch.await(2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.e(TAG, "wait setMediaSource timeout", e);
        }

        if (mMusicPlayer == null || musicPath == null) {
            return;
        }

        // Music restarts from its configured start time whenever the clip list is reloaded.
        mMusicPlayer.setMusicStartTime(musicStartTime);
        mMusicPlayer.startMusicPlayer();
    }

    /**
     * The looper must exist before init hands it to the view. The polling runnable re-posts itself
     * every 30 ms for as long as mPlayersHandler is non-null.
     */
    private void startPlayerThread() {
        HandlerThread handlerThread = new HandlerThread("lannetro-editor-player");
        handlerThread.start();
        mPlayersLooper = handlerThread.getLooper();
        mPlayersHandler = new Handler(mPlayersLooper);
        mPlayersHandler.post(new Runnable() {
            @Override
            public void run() {
                if (LannetroEditor.this.isInited.get()) {
                    mPosition = LannetroEditor.this.mPlayers.getPlayPosition();
                    mClipIndex = LannetroEditor.this.mPlayers.getPlayWindowIndex();
                    mPlayPosition = LannetroEditor.this.getPlayTime();

                    // Pauses video and music and reports onPlayEnd(0) once the timeline reaches
                    // the limit. The check runs on the player thread, so the pause takes effect
                    // directly.
                    if (mMaxPlayDuration > 0 && isPlaying() && mPlayPosition >= mMaxPlayDuration) {
                        mPlayers.pause();
                        if (mMusicPlayer != null && musicPath != null) {
                            mMusicPlayer.pause();
                        }
                        isReachMaxPlayTime = true;
                        if (mEditorListener != null) {
                            mEditorListener.onPlayEnd(0);
                        }
                    }
                }
                // After stopPlayerThread sets the handler to null, the runnable stops re-posting
                // and the loop ends.
                if (mPlayersHandler != null) {
                    try {
                        mPlayersHandler.postDelayed(this, 30);
                    } catch (Exception ignore) {

                    }
                }
            }
        });
    }

    private void stopPlayerThread() {
        if (mPlayersHandler != null) {
            // quitSafely lets messages that are already due run and drops later ones.
            // removeCallbacksAndMessages clears what is left, and nulling the handler makes
            // runOnPlayerThread ignore further posts.
            mPlayersHandler.getLooper().quitSafely();
            mPlayersHandler.removeCallbacksAndMessages(null);
            mPlayersHandler = null;
        }
    }

    @Override
    public String version() {
        return null;
    }

    /**
     * The player thread must exist before the view is given its looper. Only
     * LannetroFilterDoubleGLSurfaceView is accepted. The players themselves are created on the player
     * thread when the view listener fires.
     */
    @Override
    public int init(GLSurfaceView sufaceView) {
        startPlayerThread();
        // The processor is attached to the view even when the type check below fails. A failed
        // init also leaves the player thread running.
        EffectSDKVideoProcessor processor = new EffectSDKVideoProcessor(mContext);
        processor.setGLView(sufaceView);
        if (sufaceView instanceof LannetroFilterDoubleGLSurfaceView) {
            mVGLSurfaceView = (LannetroFilterDoubleGLSurfaceView) sufaceView;
            mPlayers.setSurfaceView(mVGLSurfaceView);
            if (mPlayersHandler == null) {
                Log.e(TAG, "playerHandler is null");
                return -1;
            }
            mVGLSurfaceView.setVideoProcess(processor);
            mVGLSurfaceView.setLooper(mPlayersLooper);
            // createPlayers runs on the player thread when the view signals readiness. The
            // resulting onPlayPrepared is what sets isInited.
            mVGLSurfaceView.setViewListener(() -> runOnPlayerThread(() -> mPlayers.createPlayers()));
        } else {
            Log.e(TAG, "surfaceView is not LannetroFilterSurfaceView instance");
            return -1;
        }

        return 0;
    }

    @Override
    public GLSurfaceView getView() {
        return IEditor.super.getView();
    }

    @Override
    public void onDestroy() {
        // Teardown runs in order: animated background, players (released on their own thread, up
        // to 2 s), thread quit, music, view. The thread is stopped in finally so it quits even if
        // the wait is interrupted.
        if (!TextUtils.isEmpty(mAnimBackground) || AnimatedBackground.getInstance().getState() == 8) {
            //如果正在播放 先停止播放
            AnimatedBackground.getInstance().release();
            mAnimBackground = null;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        runOnPlayerThread(() -> {
            // The latch is counted down only when mPlayers is non-null. A second onDestroy finds
            // the handler already null, so its post is dropped and the wait runs out at 2000 ms.
            if (mPlayers != null) {
                mPlayers.releasePlayers();
                isInited.set(false);
                mPlayers = null;
                latch.countDown();
            }
        });
        try {
            latch.await(2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.e(TAG, "release DoublePlayers interrupted", e);
        } finally {
            stopPlayerThread();
        }
        if (mMusicPlayer != null) {
            mMusicPlayer.releaseMusicPlayer();
        }
        if (mVGLSurfaceView != null) {
            mVGLSurfaceView.onDestroy();
            mVGLSurfaceView = null;
        }

    }

    @Override
    public Clip[] getAllClips() {
        // Hands out the result of SerializationUtils.clone instead of the internal array
        // reference.
        return SerializationUtils.clone(mClips);
    }

    @Override
    public synchronized int addClip(Clip clip, int index) {
        // index may equal the clip count, which appends the clip at the end.
        if (index < 0 || index > mClips.length || clip == null) {
            return -1;
        }
        //加入到实例
        applyGlobalParamForClip(clip);
        List<Clip> clipList = new ArrayList<>(Arrays.asList(mClips));
        // Metadata is read after the global parameters are applied and before the clip joins the
        // list, so the players receive its size and rotation.
        getVideoInfo(clip);
        clipList.add(index, clip);
        mClips = clipList.toArray(new Clip[0]);
        //加到播放列表
        setPlayerSource(index);
        return 0;
    }

    @Override
    public synchronized int moveClip(int start, int end) {
        // Example: moving 0 to 2 in [A, B, C] removes A, leaving [B, C], then inserts at 2, giving
        // [B, C, A'].
        if (start < 0 || start > mClips.length - 1 || end < 0 || end > mClips.length - 1) {
            return -1;
        }
        if (end == start) {
            return 0;
        }
        List<Clip> clipList = new ArrayList<>(Arrays.asList(mClips));
        Clip clip;
        try {
            clip = mClips[start].deepCopy();
            // The moved copy loses its head-transition flag, length and speed, because it no
            // longer follows the clip the transition came from.
            if (clip.isHeadHasTransition()) {
                clip.setHeadHasTransition(false);
                clip.setTransitionDuration(0L);
                clip.setTransitionPlaySpeed(1F);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        clipList.remove(start);
        clipList.add(end, clip);
        mClips = clipList.toArray(new Clip[0]);

        //移动播放列表
        setPlayerSource(end);

        return 0;
    }

    @Override
    public synchronized int modifyClip(final long startTime, final long endTime, final int clipIndex) {
        if (clipIndex < 0 || clipIndex > mClips.length - 1) {
            return -1;
        }
        // endTime is stored as the clip duration.
        mClips[clipIndex].setStartTime(startTime);
        mClips[clipIndex].setDuration(endTime);

        // Type-5 filters are re-anchored to the new end: a 4000 ms clip with an 800 ms filter
        // starts it at 3200.
        for (VideoFilter videoFilter : mClips[clipIndex].getVideoFilters()) {
            if (videoFilter.getType() == 5) {
                videoFilter.setStartTime(mClips[clipIndex].getDuration() - videoFilter.getDuration());
            }
        }
        setPlayerSource(clipIndex);
        return 0;
    }

    @Override
    public synchronized int removeClip(int index) {
        if (index < 0 || index > mClips.length - 1) {
            return -1;
        }
        List<Clip> clipList = new ArrayList<>(Arrays.asList(mClips));
        int playClipIndex = index;
        // Removing the last clip makes playback resume one clip earlier. With a single clip this
        // index becomes -1.
        if (index == mClips.length - 1) {
            playClipIndex = index - 1;
        }

        // The clip that followed loses its head-transition state, since the clip whose tail fed it
        // is gone.
        if (mClips[index].isTailHasTransition() && index < mClips.length - 1) {
            mClips[index + 1].setHeadHasTransition(false);
            mClips[index + 1].setTransitionDuration(0L);
            mClips[index + 1].setTransitionPlaySpeed(1F);
        }

        clipList.remove(index);
        mClips = clipList.toArray(new Clip[0]);
        //清除残留画面
        if (mVGLSurfaceView != null) {
            mVGLSurfaceView.clearScreen();
        }
        //重新设置数据源
        setPlayerSource(playClipIndex);
        return 0;
    }

    @Override
    public synchronized int addSplit(int index, long timestamp) {
        if (index < 0 || index > mClips.length - 1) {
            return -1;
        }

        // timestamp arrives in play time and is turned into source time: at speed 2, a cut at 1500
        // becomes 3000.
        float playSpeed = mClips[index].getPlaySpeed();

        if (playSpeed > 0) {
            timestamp *= playSpeed;
        }

        // A cut equal to the duration passes this check and leaves a second half of zero duration.
        if (timestamp > mClips[index].getDuration()) {
            return -1;
        }

        Clip secondClip;
        Clip firstClip = mClips[index];

        try {
            // The second half starts as a full deep copy, including every filter. The steps below
            // trim the filters of both halves.
            secondClip = firstClip.deepCopy();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        // Example: a clip starting at 1000 with duration 8000, cut at 3000, gives a second half
        // that starts at 4000 and lasts 5000.
        secondClip.setStartTime(firstClip.getStartTime() + timestamp);
        secondClip.setDuration(firstClip.getDuration() - timestamp);
        // Filters that end by the cut stay in the first half only.
        final long cut = timestamp;
        secondClip.getVideoFilters().removeIf(f -> f.getType() != 5 && f.getStartTime() + f.getDuration() <= cut);

        for (VideoFilter videoFilter : secondClip.getVideoFilters()) {
            if (videoFilter.getType() == 5) {
                // Type-5 filters in the second half are moved to its new end using the clip's
                // transition duration.
                videoFilter.setStartTime(secondClip.getDuration() - secondClip.getTransitionDuration());
            }
            if (videoFilter.getType() != 5 && (videoFilter.getStartTime() + videoFilter.getDuration() > timestamp)) {
                // The part after the cut is kept: a filter from 1000 to 4000 cut at 2500 becomes
                // 0 to 1500 in the second half.
                long end = videoFilter.getStartTime() + videoFilter.getDuration();
                videoFilter.setStartTime(Math.max(0, videoFilter.getStartTime() - timestamp));
                videoFilter.setDuration(end - timestamp - videoFilter.getStartTime());
            }
        }
        // First-half filters that cross the cut are shortened to end exactly at it: a filter from
        // 2000 to 4000 cut at 3000 keeps a duration of 1000.
        for (VideoFilter videoFilter : firstClip.getVideoFilters()) {
            if (videoFilter.getType() != 5 && (videoFilter.getStartTime() + videoFilter.getDuration() > timestamp)) {
                videoFilter.setDuration(timestamp - videoFilter.getStartTime());
            }
        }

        firstClip.setDuration(timestamp);

        // The first half now ends at the cut, so its type-5 filters, the filters that start at or
        // after the cut and its tail-transition flag are dropped.
        List<VideoFilter> removeList = new ArrayList<>();
        List<VideoFilter> videoFilters = firstClip.getVideoFilters();
        for (VideoFilter videoFilter : videoFilters) {
            if (videoFilter.getType() == 5 || videoFilter.getStartTime() >= timestamp) {
                removeList.add(videoFilter);
            }
        }
        if (removeList.size() > 0) {
            videoFilters.removeAll(removeList);
        }
        firstClip.setTailHasTransition(false);
        // transitionDuration is shared by head and tail, so it is zeroed only when the other end
        // has no transition either.
        if (!firstClip.isHeadHasTransition()) {
            firstClip.setTransitionDuration(0L);
        }

        secondClip.setHeadHasTransition(false);
        if (!secondClip.isTailHasTransition()) {
            secondClip.setTransitionDuration(0L);
        }

        // The list is rebuilt as the clips before index, the two halves, then the clips after
        // index.
        List<Clip> clipList = new ArrayList<>(Arrays.asList(mClips).subList(0, index));

        clipList.add(firstClip);
        clipList.add(secondClip);
        clipList.addAll(Arrays.asList(mClips).subList(index + 1, mClips.length));

        mClips = clipList.toArray(new Clip[0]);
        // Metadata is read again for every clip, not only the two halves.
        for (Clip clip : mClips) {
            getVideoInfo(clip);
        }

        // Playback is reloaded at the second half.
        setPlayerSource(index + 1);
        return 0;
    }

    @Override
    public synchronized int removeSplit(int index, int splitIndex) {
        if (index < 0 || index > mClips.length - 1 || splitIndex < 0 || splitIndex > mClips.length - 1) {
            return -1;
        }

        Clip firstClip = mClips[index];
        Clip secondClip = mClips[splitIndex];

        if (splitIndex != index + 1) {
            return -1;
        }

        //是否同一同视频
        if (!firstClip.getSource().equals(secondClip.getSource())) {
            return -1;
        }

        //是否同一连续时间点
        if (firstClip.getStartTime() + firstClip.getDuration() != secondClip.getStartTime()) {
            return -1;
        }

        long firstDuration = firstClip.getDuration();
        // The merged clip keeps the first clip's start and spans both durations.
        firstClip.setDuration(firstClip.getDuration() + secondClip.getDuration());

        List<VideoFilter> removeList = new ArrayList<>();
        List<VideoFilter> videoFilters = firstClip.getVideoFilters();
        List<VideoFilter> secondVideoFilters = secondClip.getVideoFilters();
        for (VideoFilter videoFilter : videoFilters) {
            if (videoFilter.getType() == 5) {
                removeList.add(videoFilter);
            }
        }
        if (removeList.size() > 0) {
            videoFilters.removeAll(removeList);
        }

        for (VideoFilter videoFilter : secondVideoFilters) {
            // Type-2 filters from the second half are shifted by the first half's length and
            // scaled by the speed ratio. Example: start 500 with firstDuration 3000 becomes 3500,
            // and speeds 2 and 1 double its duration.
            if (videoFilter.getType() == 2) {
                videoFilter.setStartTime(videoFilter.getStartTime() + firstDuration);
                if (secondClip.getPlaySpeed() > 0 && firstClip.getPlaySpeed() > 0) {
                    videoFilter.setDuration((long) (videoFilter.getDuration() * secondClip.getPlaySpeed() / firstClip.getPlaySpeed()));

                }
                firstClip.addVideoFilter(videoFilter);
            }

            // Type-5 filters of the second half are re-anchored at the end of the merged clip and
            // added as copies. The first clip's own type-5 filters were removed above.
            if (videoFilter.getType() == 5) {
                videoFilter.setStartTime(firstClip.getDuration() - videoFilter.getDuration());
                VideoFilter tailVideoFilter = null;
                try {
                    tailVideoFilter = videoFilter.deepCopy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tailVideoFilter != null) {
                    firstClip.addVideoFilter(tailVideoFilter);
                }
            }
        }

        List<Clip> clipList = new ArrayList<>(Arrays.asList(mClips));
        secondClip.setPlaySpeed(firstClip.getPlaySpeed());
        clipList.remove(splitIndex);
        mClips = clipList.toArray(new Clip[0]);

        // Playback is reloaded at the merged clip.
        setPlayerSource(index);
        return 0;
    }

    @Override
    public synchronized void setMediaSources(List<Clip> fileList, boolean isCompletelyNew) {
        if (fileList==null){
            return;
        }
        mClips = SerializationUtils.clone(fileList.toArray(new Clip[0]));
        for (Clip clip : mClips) {
            getVideoInfo(clip);
        }
        //在子线程中设置新数据源
        final CountDownLatch latch = new CountDownLatch(1);
        runOnPlayerThread(() -> {
            mPlayers.setMediaSources(Arrays.asList(mClips), 0);
            latch.countDown();
        });
        try {
            latch.await(2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.e(TAG, "wait setMediaSource timeout", e);
        }
        if (mMusicPlayer == null || musicPath == null) {
            return;
        }
        mMusicPlayer.setMusicStartTime(musicStartTime);
        mMusicPlayer.startMusicPlayer();
    }

    @Override
    public VideoFilter selectAnimationFilter(int filterType) {
        int currentIndex = getCurrentWindowIndex();
        if (mClips == null || currentIndex < 0 || currentIndex > mClips.length - 1) {
            return null;
        }

        if (mVGLSurfaceView != null) {
            mVGLSurfaceView.setAnimation(filterType);
            // mPlayers is told only when a view exists, matching the view call just above.
            mPlayers.setAnimationStartFromUI(true);
        }

        VideoFilter videoFilter = new AnimationFilter();
        videoFilter.setStartTime(getCurrentPlayPosition());
        videoFilter.setIndex(UUID.randomUUID().toString());
        videoFilter.setAnimationType(filterType);
        videoFilter.setAnimation(filterType);
        videoFilter.setClipIndex(currentIndex);
        videoFilter.setDuration(0);

        mClips[currentIndex].addVideoFilter(videoFilter);
        return videoFilter;
    }

    @Override
    public int stopAnimationFilter(VideoFilter filter) {
        if (mVGLSurfaceView != null) {
            mVGLSurfaceView.setAnimation(0);
            mPlayers.setAnimationStartFromUI(false);
        }
        int windowIndex = getCurrentWindowIndex();
        long position = getCurrentPlayPosition();

        if (mClips == null || windowIndex < 0 || windowIndex > mClips.length - 1) {
            return -1;
        }

        VideoFilter startFilter = null;
        int startClipIndex = 0;
        long startClipPosition = 0;
        boolean findFilter = false;

        for (int i = 0; i <= windowIndex; i++) {
            for (VideoFilter videoFilter : mClips[i].getVideoFilters()) {
                if (videoFilter.getType() == 2 && videoFilter.equals(filter)) {
                    startClipIndex = videoFilter.getClipIndex();
                    startClipPosition = videoFilter.getStartTime();
                    findFilter = true;
                    startFilter = videoFilter;
                    break;
                }
            }
        }
        if (!findFilter) {
            return -1;
        }

        // When playback has moved past the start clip, the filter is closed at that clip's end and
        // new copies are added for each later clip. Example: started in clip 1 at 2000 (clip
        // length 5000) and stopped in clip 3 at 1200 gives clip 1 a length of 3000, clip 2 its
        // whole length, and clip 3 0 to 1200.
        if (windowIndex > startClipIndex) {

            startFilter.setDuration(mClips[startClipIndex].getDuration() - startClipPosition);
            for (int i = startClipIndex + 1; i <= windowIndex; i++) {
                VideoFilter videoFilter = new AnimationFilter();

                videoFilter.setStartTime(0);
                videoFilter.setIndex(startFilter.getIndex());
                videoFilter.setAnimationType(startFilter.getAnimationType());
                videoFilter.setAnimation(startFilter.getAnimationType());
                videoFilter.setClipIndex(i);

                if (i < windowIndex) {
                    videoFilter.setDuration(mClips[i].getDuration());
                } else {
                    videoFilter.setDuration(position);
                }

                mClips[i].addVideoFilter(videoFilter);
            }
        } else {
            // Same clip: the length is the current position minus the start. Both come from
            // getCurrentPlayPosition, which already excludes the head-transition overlap.
            startFilter.setDuration(position - startClipPosition);
        }

        return 0;
    }

    @Override
    public void clearAllAnimationFilter() {
        IEditor.super.clearAllAnimationFilter();
    }

    @Override
    public void setAudioSilence(boolean isSilence) {

    }

    @Override
    public void prepareTransition(final Clip toClip, final long stopAtMs) {
    }

    @Override
    public void startMusicPlayer() {
        // Each music-start overload restarts the player and then plays. The second one moves the
        // start time first.
        if (mMusicPlayer != null) {
            mMusicPlayer.startMusicPlayer();
            mMusicPlayer.play();
        }

    }

    @Override
    public void startMusicPlayer(long startTime) {
        if (mMusicPlayer != null) {
            mMusicPlayer.setMusicStartTime(startTime);
            mMusicPlayer.startMusicPlayer();
            mMusicPlayer.play();
        }
    }

    @Override
    public int pauseMusicPlayer() {
        if (mMusicPlayer != null) {
            mMusicPlayer.pause();
            return 0;
        }
        return -1;
    }

    @Override
    public int resumeMusicPlayer() {
        return IEditor.super.resumeMusicPlayer();
    }

    @Override
    public int stopMusicPlayer() {
        if (mMusicPlayer != null) {
            mMusicPlayer.stop();
            return 0;
        }
        return -1;
    }

    @Override
    public int getMusicLastApplyId() {
        return IEditor.super.getMusicLastApplyId();
    }


    @Override
    public void setBGMusic(String path, long startTime, String audioId) {
        this.musicPath = path;
        this.musicStartTime = startTime;
        this.musicId = audioId;
        if (mClips != null)
            mClips[0].setMusicSource(path);

        if (mMusicPlayer == null) {
            mMusicPlayer = new BGMusicPlayer(mContext, this.musicPath, this.musicStartTime, this.musicId, 0.5F, 0.5F);
        } else {
            mMusicPlayer.stop();
            this.mMusicPlayer.setMusicPath(this.musicPath);
            this.mMusicPlayer.setVolume(musicVolume);
            this.mMusicPlayer.setMusicStartTime(musicStartTime);
        }

    }

    @Override
    public int setVolume(float volume) {
        if (!isInited.get()) {
            return -1;
        }

        // The volume goes to the players asynchronously, but only the current clip records it. It
        // is also kept as originVolume for export.
        runOnPlayerThread(() -> {
            if (mPlayers != null) {
                mPlayers.setVolume(volume);
            }
        });
        if (mClips != null && mClipIndex >= 0 && mClipIndex < mClips.length) {
            mClips[mClipIndex].setVolume(volume);
        }
        originVolume = volume;

        return 0;
    }

    @Override
    public int setBGMVolume(float volume) {
        if (mMusicPlayer != null) {
            //同时设置音量源
            mMusicPlayer.setMusicVolume(volume);
            mMusicPlayer.setVolume(volume);
            musicVolume = volume;
        }

        // musicVolume and the first clip's music volume are updated even when no music player
        // exists yet.
        if (mClips != null) {
            musicVolume = volume;
            mClips[0].setMusicVol(volume);
        }

        return 0;
    }

    @Override
    public boolean isAudioSilence() {
        return IEditor.super.isAudioSilence();
    }

    @Override
    public void updateAnimation() {

    }

    @Override
    public String getBGMusic() {
        return musicPath;
    }

    @Override
    @Deprecated
    public VideoFilter selectAnimationFilter(int filterType, boolean useInternalRendering) {
        return null;
    }

    @Override
    public int selectColorFilter(String bitmapPath) {
        // Stored for export even when there is no view, in which case -1 is returned.
        colorBitmap = bitmapPath;
        if (mVGLSurfaceView != null) {
            mVGLSurfaceView.setColor(bitmapPath);
            return 0;
        }
        return -1;
    }

    @Override
    @Deprecated
    public int selectColorFilter(String bitmapPath, boolean useInternalRendering) {
        return 0;
    }

    @Override
    @Deprecated
    public void stopColorFilter(int type) {

    }

    @Override
    public int selectTransitionFilter(int transitionModel, long duration) {
        if (!isInited.get()) {
            return -1;
        }
        // Adds a transition between the clip now playing and the next one. The private helper
        // rejects the last clip.
        int windowIndex = getCurrentWindowIndex();
        addTransitionFilter(windowIndex, transitionModel, duration);
        return 0;
    }

    @Override
    public int addTransitionFilter(int start, String transitionFile, int transitionModel, long duration) {
        if (mClips == null || start < 0 || start >= mClips.length - 1) {
            return -1;
        }
        List<VideoFilter> removeList = new ArrayList<>();
        List<VideoFilter> videoFilters = mClips[start].getVideoFilters();
        for (VideoFilter videoFilter : videoFilters) {
            if (videoFilter.getType() == 5) {
                removeList.add(videoFilter);
            }
        }
        if (removeList.size() > 0) {
            videoFilters.removeAll(removeList);
        }

        TransitionFilter videoFilter = new TransitionFilter();
        videoFilter.setStartTime(mClips[start].getDuration() - duration);
        videoFilter.setDuration(duration);
        videoFilter.setTransitionModel(transitionModel);
        videoFilter.setIndex(transitionFile);

        mClips[start].addVideoFilter(videoFilter);
        mClips[start].setTailHasTransition(true);
        mClips[start].setTransitionDuration(duration);

        if (start < mClips.length - 1) {
            videoFilter.setTransitionFile(mClips[start + 1].getSource());
            videoFilter.setTransitionOffset(mClips[start + 1].getStartTime());
            videoFilter.setTransitionToWidth(mClips[start + 1].getWidth());
            videoFilter.setTransitionToHeight(mClips[start + 1].getHeight());
            videoFilter.setTransitionMinorTranslateX(mClips[start + 1].getTranslateX());
            videoFilter.setTransitionMinorTranslateY(mClips[start + 1].getTranslateY());
            videoFilter.setTransitionMinorRotation(mClips[start + 1].getRotation());
            videoFilter.setTransitionMinorScale(mClips[start + 1].getScale());

            mClips[start + 1].setHeadHasTransition(true);
            mClips[start + 1].setTransitionDuration(duration);
        }

        return 0;
    }

    @Override
    public int removeTransitionFilter(int start, String index) {
        if (mClips == null || start < 0 || start > mClips.length - 1) {
            return -1;
        }
        // Any type-5 filters on the clip are removed along with its tail-transition state.
        List<VideoFilter> removeList = new ArrayList<>();
        List<VideoFilter> videoFilters = mClips[start].getVideoFilters();
        for (VideoFilter videoFilter : videoFilters) {
            if (videoFilter.getType() == 5) {
                removeList.add(videoFilter);
            }
        }
        if (removeList.size() > 0) {
            videoFilters.removeAll(removeList);
        }

        mClips[start].setTailHasTransition(false);
        mClips[start].setTransitionDuration(0L);

        if (start < mClips.length - 1) {
            mClips[start + 1].setHeadHasTransition(false);
            // The next clip keeps its transitionDuration if its own tail still has a transition,
            // since one field serves both ends.
            if (!mClips[start + 1].isTailHasTransition()) {
                mClips[start + 1].setTransitionDuration(0L);
            }
        }

        return 0;
    }

    @Override
    public void setTransitionListener(IEditorTransitionListener listener) {
        mTransitionListener = listener;
        if (mPlayers == null) {
            return;
        }
        // A non-null listener turns on the players' transition loop; null turns it off.
        if (listener == null) {
            mPlayers.setTransitionLoop(false);
        } else {
            mPlayers.setTransitionLoop(true);
        }
    }

    @Override
    public int addVideoFilterAtTime(VideoFilter videoFilter, long start, long end) {
        // Works like the private time-based addVideoFilters, except there is no explicit end <
        // start check before the index comparison.
        TimePosition startPos = new TimePosition(start);
        TimePosition endPos = new TimePosition(end);

        int startIndex = startPos.getIndex();
        int endIndex = endPos.getIndex();
        long startPosition = startPos.getOffset();
        long endPosition = endPos.getOffset();

        if (startIndex < 0 || endIndex < 0 || startPosition < 0 || endPosition < 0 || endIndex < startIndex) {
            return -1;
        }

        return addVideoFilters(videoFilter, startIndex, startPosition, endIndex, endPosition);
    }

    @Override
    public void removeFilter(int clipIndex, VideoFilter filter) {
        if (mClips == null) {
            return;
        }
        for (Clip clip : mClips) {
            List<VideoFilter> videoFilters = clip.getVideoFilters();
            List<VideoFilter> removeList = new ArrayList<>();
            for (VideoFilter videoFilter : videoFilters) {
                if (videoFilter.getType() == 2 && videoFilter.equals(filter)) {
                    removeList.add(videoFilter);
                }
            }
            if (removeList.size() > 0) {
                videoFilters.removeAll(removeList);
            }
        }
    }

    @Override
    public int seek(long position) {
        return seek(position, 0);
    }

    @Override
    public int seek(long position, int mode) {

        if (mClips == null) return -1;

        // Seeking to exactly the limit marks it reached, so resume restarts from 0; any other
        // target clears the flag.
        if (position == mMaxPlayDuration) {
            isReachMaxPlayTime = true;
        } else {
            isReachMaxPlayTime = false;
        }

        // TimePosition is computed twice for the same time, once for the index and once for the
        // offset. A time beyond the last clip gives -1.
        int clipIndex = new TimePosition(position).getIndex();
        long clipPosition = new TimePosition(position).getOffset();
        if (clipIndex < 0 || clipPosition < 0) {
            return -1;
        }

        seekPlayers(clipIndex, clipPosition, mode);

        // Music is offset by its start time: a seek to 7000 with a music start of 2000 seeks the
        // music to 9000.
        position += musicStartTime;

        if (mMusicPlayer != null && musicPath != null) {
            mMusicPlayer.seek(position);
        }

        return 0;
    }

    @Override
    public int seekTo(int clipIndex, long displayPosition) {
        return 0;
    }

    @Override
    public int seekMusicPlayer(long pos) {
        // Without a music player the call throws, the exception is printed, and 0 is still
        // returned.
        try {
            mMusicPlayer.seek(pos + musicStartTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public int setFillBackgroundColor(int color) {
        return IEditor.super.setFillBackgroundColor(color);
    }

    @Override
    public void setBackgroundRate(float rate) {
        IEditor.super.setBackgroundRate(rate);
    }

    @Override
    public void setVideoSize(int width, int height) {
        IEditor.super.setVideoSize(width, height);
    }

    @Override
    public int setScale(float scale) {
        // Needs a valid current window, so it fails before the players are prepared. The scale is
        // written to every clip, and 0 is returned only when the view exists.
        int windowIndex = getCurrentWindowIndex();
        if (mClips == null || windowIndex < 0 || windowIndex > mClips.length - 1) {
            return -1;
        }

        //同时设置输入源
        for (Clip clip : mClips) {
            clip.setScale(scale);
        }

        if (mVGLSurfaceView != null) {
            mVGLSurfaceView.setScaleFactor(scale);
            return 0;
        }

        return -1;
    }

    @Override
    public int setTranslate(float translateX, float translateY) {
        return setTranslate(translateX, translateY, true);
    }

    @Override
    public int setTranslate(float translateX, float translateY, boolean offsetMode) {
        // The same translation is written to every clip, then passed to the view with offsetMode.
        int windowIndex = getCurrentWindowIndex();
        if (mClips == null || windowIndex < 0 || windowIndex > mClips.length - 1) {
            return -1;
        }

        //同时设置输入源
        for (Clip clip : mClips) {
            clip.setTranslateX(translateX);
            clip.setTranslateY(translateY);
        }

        if (mVGLSurfaceView != null) {
            mVGLSurfaceView.setTranslate(translateX, translateY, offsetMode);
            return 0;
        }

        return -1;
    }

    @Override
    public int setClipVideoModel(ClipVideoModel clipVideoModel) {
        return IEditor.super.setClipVideoModel(clipVideoModel);
    }

    @Override
    public int setDisplayMode(VideoDisplayMode videoDisplayMode) {
        return IEditor.super.setDisplayMode(videoDisplayMode);
    }

    @Override
    public int enableBackgroundBlur(boolean isEnable) {
        return enableBackgroundBlur(isEnable, true);
    }

    @Override
    public int enableBackgroundBlur(boolean isEnable, boolean internalRendering) {
        // Repeating the current value changes nothing and returns 0.
        if (mEnableBlur == isEnable) {
            Logger.w("enableBackgroundBlur 当前已设置-->" + mEnableBlur + " 忽略本次设置-->" + isEnable);
            return 0;
        }

        if (mVGLSurfaceView != null) {
            if (!TextUtils.isEmpty(mAnimBackground) && (isEnable)) {
                //如果正在播放 先停止播放
                AnimatedBackground.getInstance().release();
                mAnimBackground = null;
            }
            mVGLSurfaceView.setEnableBlur(isEnable, internalRendering);
            this.mEnableBlur = isEnable;

            // Enabling blur drops the other two background kinds. The per-clip background picture
            // and animated background are cleared either way.
            if (isEnable) {
                mAnimBackground = null;
                mBackgroundBitmap = null;
            }

            for (Clip clip : mClips) {
                clip.setBackgroundPic(null);
                clip.setAnimBackground(null);
                clip.setBackgroundEnableBlur(isEnable);
            }
            return 0;
        }
        return -1;
    }

    @Override
    public int setBackgroundBitmap(String bitmapPath) {
        return setBackgroundBitmap(bitmapPath, false, true);
    }

    @Override
    public int setBackgroundBitmap(String bitmapPath, boolean hasAlpha, boolean internalRendering) {
        // An empty path is rejected only when no bitmap was set before; otherwise it is passed on
        // to the view.
        if (mBackgroundBitmap == null && TextUtils.isEmpty(bitmapPath)) {
            return -1;
        }

        if (mVGLSurfaceView != null) {
            if (!TextUtils.isEmpty(mAnimBackground) && (!TextUtils.isEmpty(bitmapPath))) {
                //如果正在播放 先停止播放
                AnimatedBackground.getInstance().release();
                mAnimBackground = null;
            }
            mVGLSurfaceView.setBackgroundBitmap(bitmapPath, hasAlpha, internalRendering);
            mBackgroundBitmap = bitmapPath;
            mEnableBlur = false;
            mAnimBackground = null;
            for (Clip clip : mClips) {
                clip.setBackgroundPic(mBackgroundBitmap);
                clip.setAnimBackground(null);
                clip.setBackgroundEnableBlur(false);
            }
            return 0;
        }
        return -1;
    }

    @Override
    public int setAnimatedBackground(String animBackgroundPath) {
        int ret = -1;
        if (mVGLSurfaceView != null) {
            int currentState = AnimatedBackground.getInstance().getState();
            //判断是否一致
            if (mAnimBackground != null && mAnimBackground.equals(animBackgroundPath) && currentState == 8) {
                //当前已经在播放 并且播放的是同一个动态背景
                Logger.i("重复设置 动态背景");
                return 0;
            }
            // Only a .gif/.GIF path or an existing directory is accepted; anything else returns -1
            // with no change.
            boolean isGif = animBackgroundPath.endsWith(".gif") || animBackgroundPath.endsWith(".GIF");
            File file = new File(animBackgroundPath);
            //是否是应用图片格式序列图文件
            boolean isDirectory = file.exists() && file.isDirectory();
            if (isGif || isDirectory) {
                if (isGif) {
                    AnimatedBackground.setAnimBgType(1);
                } else {
                    AnimatedBackground.setAnimBgType(2);
                }
            } else {
                String str = "设置的动图背景不是GIF也不是序列图文件夹-->" + animBackgroundPath;
                return -1;
            }

            // When a background was already set, it is released and the new one takes the current
            // clip's speed. mPlayers and mClips are read here, so a background set earlier
            // requires prepared players.
            if (!TextUtils.isEmpty(mAnimBackground)) {
                //如果正在播放 先停止
                AnimatedBackground.getInstance().release();
                //同时设置播放倍速
                int windowIndex = mPlayers.getPlayWindowIndex();
                float playSpeed = mClips[windowIndex].getPlaySpeed();

                Logger.d("TS/bg", String.format(Locale.getDefault(), "当前分段[%d]  speed-->%f", windowIndex, playSpeed));
                AnimatedBackground.getInstance().setSpeed(playSpeed);
            }
            ret = mVGLSurfaceView.setAnimatedBackground(animBackgroundPath);

            // Editor and clip state change only when the view accepts the background.
            if (ret == 0) {
                mAnimBackground = animBackgroundPath;
                mEnableBlur = false;
                mBackgroundBitmap = null;
                for (Clip clip : mClips) {
                    clip.setBackgroundPic(null);
                    clip.setAnimBackground(mAnimBackground);
                    clip.setBackgroundEnableBlur(false);
                }
            }
        }
        return ret;
    }

    @Override
    public int setBackgroundSize(int width, int height) {
        return setBackgroundSize(width, height, false);
    }

    @Override
    public int setBackgroundSize(int width, int height, boolean isLandScape) {

        if (mVGLSurfaceView != null) {
            // The size is stored on every clip and on the editor, so later clips and exports get
            // it. setRotation needs it to be set first.
            mVGLSurfaceView.setBackgroudSize(width, height, isLandScape);

            for (Clip clip : mClips) {
                clip.setBackgroundWidth(width);
                clip.setBackgroundHeight(height);
            }
            mBackgroundWidth = width;
            mBackgroundHeight = height;
            return 0;
        }


        return -1;
    }

    @Override
    public int setSticker(StickerFilter stickerFilter, long start, long end) {

        // Type 7 takes a single bitmap; every other type takes the bitmap list. Position, scale
        // and rotation are copied into their sticker fields before the filter is spread over the
        // time range.
        if (stickerFilter.getType() == 7) {
            stickerFilter.setStickerPath(stickerFilter.getBitmap());
        } else {
            stickerFilter.setStickerPaths(stickerFilter.getBitmaps());
        }
        stickerFilter.setStickerPos(stickerFilter.getPositionX(), stickerFilter.getPositionY());
        stickerFilter.setStickerScale(
                stickerFilter.getScaleX(),
                stickerFilter.getScaleY()
        );
        stickerFilter.setStickerRotate(stickerFilter.getRotation());

        return addVideoFilters(stickerFilter, start, end);
    }

    @Override
    @Deprecated
    public void setVideoScaleRatio(float scaleRatio, float maxScaleRatio) {
        if (mVGLSurfaceView != null) {
            mVGLSurfaceView.setVideoScaleRatio(scaleRatio, maxScaleRatio);
        }
    }

    @Override
    public int setRotation(int clipIndex, float rotation) {
        if (mClips == null || clipIndex < 0 || clipIndex > mClips.length - 1) {
            return -1;
        }
        Clip clip = mClips[clipIndex];
        // The rotation is stored on the clip before the size check, so it stays even when -1 is
        // returned.
        clip.setRotation(rotation);
        if (clip.getBackgroundWidth() == 0 || clip.getBackgroundHeight() == 0) {
            Log.w("TS/edit", "必须先设置 背景大小 setBackgroundSize");
            return -1;
        }

        // Only an off-centre clip needs a new centre. The recomputed point goes through
        // setTranslate, which writes it to every clip.
        if (clip.getTranslateX() != 0.5f || clip.getTranslateY() != 0.5f) {
            //需要计算旋转之后的 X,Y
            PointF newCenterPoint = RotateHelper.countCenterXYAfterRotate(
                    clip.getBackgroundWidth(),
                    clip.getBackgroundHeight(),
                    new PointF(clip.getTranslateX(), clip.getTranslateY()),
                    rotation
            );
            Logger.d(String.format(Locale.getDefault(), "旋转后新的位置:[%f,%f]", newCenterPoint.x, newCenterPoint.y));
            //执行一次 设置位置X，Y
            setTranslate(newCenterPoint.x, newCenterPoint.y);
        }
        if (mVGLSurfaceView != null) {
            mVGLSurfaceView.setRotationAngle(rotation);
        } else {
            return -1;
        }
        return 0;
    }

    @Override
    public int getRotation() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        // mPlayers is read directly on the calling thread, unlike most player calls here.
        if (!isInited.get()) {
            return false;
        }

        return mPlayers.isPlaying();
    }

    @Override
    public int pause() {
        if (!isInited.get()) {
            return -1;
        }
        int[] code = {0};
        final CountDownLatch latch = new CountDownLatch(1);
        // Runs on the player thread and waits up to 2000 ms. If the wait runs out, code[0] is
        // still 0 and music is paused anyway.
        runOnPlayerThread(() -> {
            if (!TextUtils.isEmpty(mAnimBackground) || AnimatedBackground.getInstance().getState() == 8) {
                //当前正在播放
                AnimatedBackground.getInstance().stop();
            }
            if (mPlayers != null) {
                code[0] = mPlayers.pause();
            }
            latch.countDown();
        });
        try {
            latch.await(2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.e(TAG, "pause DoublePlayers interrupted", e);
        }
        // Music is paused only when the players reported 0.
        if (mMusicPlayer == null || musicPath == null || code[0] != 0) {
            return code[0];
        }
        mMusicPlayer.pause();
        return code[0];
    }

    @Override
    public int stop() {
        if (!isInited.get()) {
            return -1;
        }
        // The stop is posted and not awaited, so 0 is returned before the players have stopped.
        runOnPlayerThread(() -> {
            mPlayers.stop();
        });
        if (!TextUtils.isEmpty(mAnimBackground)) {
            AnimatedBackground.getInstance().release();
            mAnimBackground = null;
        }
        if (mMusicPlayer == null || musicPath == null) {
            return 0;
        }
        mMusicPlayer.stop();
        return 0;
    }

    @Override
    public int play() {
        if (!isInited.get()) {
            return -1;
        }
        runOnPlayerThread(() -> {
            mPlayers.play();
            // Runs on the player thread after play starts. Re-applying the same path returns early
            // while the background state is 8.
            if (!TextUtils.isEmpty(mAnimBackground)) {
                setAnimatedBackground(mAnimBackground);
            }
        });
        if (mMusicPlayer == null || musicPath == null) {
            return 0;
        }
        // Music restarts from its start time and the stored volume is applied before play.
        mMusicPlayer.startMusicPlayer();
        mMusicPlayer.setVolume(musicVolume);
        mMusicPlayer.play();

        return 0;
    }

    @Override
    public int replay() {
        return 0;
    }

    @Override
    public int resume() {
        if (!isInited.get()) {
            return -1;
        }

        // After the limit was reached, playback starts over from 0 unless updateFlag(true)
        // disabled it.
        if (!disableSeekWhenResume && isReachMaxPlayTime) {
            seek(0);
            isReachMaxPlayTime = false;
        }

        runOnPlayerThread(() -> {
            mPlayers.resume();
        });

        if (!TextUtils.isEmpty(mAnimBackground)) {
            //先停止 再播放
            setAnimatedBackground(mAnimBackground);
        }
        if (mMusicPlayer == null || musicPath == null) {
            return 0;
        }
        // Music is aligned to the video's timeline time plus the music start. These values are
        // read right after the resume is posted, so they hold the position from before resuming.
        mPosition = mPlayers.getPlayPosition();
        mClipIndex = mPlayers.getPlayWindowIndex();
        long musicPosition = getPlayTime();
        musicPosition += musicStartTime;
        mMusicPlayer.seek(musicPosition);
        mMusicPlayer.setVolume(musicVolume);
        mMusicPlayer.resume();

        return 0;
    }

    @Override
    public void setSpeed(float speed) {
        setSpeed(mClipIndex, speed);
    }

    @Override
    public int setSpeed(int clipIndex, float speed) {
        if (!isInited.get()) {
            return -1;
        }

        if (speed <= 0) {
            return -1;
        }
        // The speed goes to the players for whatever is playing, even when clipIndex is then
        // rejected below.
        runOnPlayerThread(() -> {
            mPlayers.setSpeed(speed);
        });
        mPlaybackParameters = null;
        if (!TextUtils.isEmpty(mAnimBackground)) {
            AnimatedBackground.getInstance().setSpeed(speed);
        }

        if (mClips == null || clipIndex < 0 || clipIndex >= mClips.length) {
            return -1;
        }

        mClips[clipIndex].setPlaySpeed(speed);

        // A tail transition stores the speed on both sides, because TimePosition uses the previous
        // clip's transition speed to place the next clip.
        if (mClips[clipIndex].isTailHasTransition() && clipIndex < mClips.length - 1) {
            // 前段已设置过渡
            mClips[clipIndex].setTransitionPlaySpeed(speed);
            mClips[clipIndex + 1].setTransitionPlaySpeed(speed);
        }
        return 0;
    }

    @Override
    public float getSpeed() {
        if (!isInited.get()) {
            return 1F;
        }
        // Asks the player thread but waits only 30 ms. If no answer arrives, 1 is returned and the
        // cache stays empty.
        if (mPlaybackParameters == null) {
            final CountDownLatch latch = new CountDownLatch(1);
            runOnPlayerThread(() -> {
                mPlaybackParameters = mPlayers.getPlaybackParameters();
                latch.countDown();
            });
            try {
                latch.await(30, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, " getSpeed interrupted", e);
            }
        }
        return mPlaybackParameters != null ? mPlaybackParameters.speed : 1F;
    }

    @Override
    public int getCurrentWindowIndex() {
        if (!isInited.get()) {
            return -1;
        }
        return mClipIndex;
    }

    @Override
    public long getCurrentPlayPosition() {
        if (mClips == null) return -1;
        if (mClipIndex < 0 || mClipIndex >= mClips.length) return -1;

        if (!isInited.get()) {
            return -1;
        }
        // Once past the overlap, the head-transition length is subtracted: a 2000 position with an
        // 800 transition gives 1200. Inside the overlap the raw position is returned.
        if (mClips[mClipIndex] != null && mClips[mClipIndex].isHeadHasTransition() && mPosition > mClips[mClipIndex].getTransitionDuration()) {
            return mPosition - mClips[mClipIndex].getTransitionDuration();
        }
        return mPosition;
    }

    @Override
    public long getCurrentStreamPosition() {
        return IEditor.super.getCurrentStreamPosition();
    }

    @Override
    public long getStreamDuration() {
        return IEditor.super.getStreamDuration();
    }

    @Override
    public int getFilterLastApplyId() {
        return IEditor.super.getFilterLastApplyId();
    }

    @Override
    public String exportToJson() {
        LannetroEditorConfig config = new LannetroEditorConfig(musicPath, mBackgroundBitmap, colorBitmap, mEnableBlur, mBackgroundRate, mClips);
        return config.exportJson();
    }

    /**
     * config supplies only ratio type and output size, and it may be null. A target path that
     * can't be opened is printed and, as other IO errors, passed on to the caller.
     */
    @Override
    public void exportToJsonFile(String path, LannetroEditorConfig config) throws IOException {
        LannetroEditorConfig lannetroEditorConfig = new LannetroEditorConfig(musicPath, mBackgroundBitmap, colorBitmap, mEnableBlur, mBackgroundRate, mClips);
        // Music timing, volumes, background state and the play limit are added on top of what the
        // constructor takes.
        lannetroEditorConfig.setBgMusicStartTime(musicStartTime);
        lannetroEditorConfig.setBgMusicId(musicId);
        lannetroEditorConfig.setBgMusicVolume(musicVolume);
        lannetroEditorConfig.setOriginVolume(originVolume);
        lannetroEditorConfig.setBackgroundBitmap(mBackgroundBitmap);
        lannetroEditorConfig.setAnimBackground(mAnimBackground);
        lannetroEditorConfig.setEnableBlur(mEnableBlur);

        lannetroEditorConfig.setBackgroundWidth(mBackgroundWidth);
        lannetroEditorConfig.setBackgroundHeight(mBackgroundHeight);
        lannetroEditorConfig.setMaxPlayDuration(mMaxPlayDuration);

        if (config != null) {
            lannetroEditorConfig.setRatioType(config.getRatioType());
            lannetroEditorConfig.setOutputWidth(config.getOutputWidth());
            lannetroEditorConfig.setOutputHeight(config.getOutputHeight());
        }

        String json = lannetroEditorConfig.exportJson();

        // try-with-resources closes the stream whether or not the write succeeds.
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public int autoReplay(boolean flag) {
        return 0;
    }

    @Override
    public int attachToPlayer(SurfaceTexture surfaceTexture, int clipIndex, int rotationDegrees) {
        if (mVGLSurfaceView != null) {
            return mVGLSurfaceView.attachToPlayer(surfaceTexture, clipIndex, rotationDegrees);
        }
        return -1;
    }

    @Override
    public int detachFromPlayer(SurfaceTexture surfaceTexture) {
        if (mVGLSurfaceView != null) {
            return mVGLSurfaceView.detachFromPlayer(surfaceTexture);
        }
        return -1;
    }

    @Override
    public Future<Bitmap> getCurrentFrame() throws ExecutionException, InterruptedException {

        if (mVGLSurfaceView != null) {
            return mVGLSurfaceView.getCurrentFrame();
        }
        return null;
    }

    private int inTransCount = 0;

    @Override
    public void updateFlag(boolean disableSeekWhenResume) {
        this.disableSeekWhenResume = disableSeekWhenResume;
    }

    @Override
    public long getClipPlayDuration(int clipIndex) {
        if (clipIndex < 0 || clipIndex > mClips.length - 1) {
            return -1;
        }
        long playTime = mClips[clipIndex].getDuration();
        if (clipIndex > 0 && mClips[clipIndex].isHeadHasTransition()) {
            playTime -= mClips[clipIndex].getTransitionDuration();
        }
        return mClips[clipIndex].getPlaySpeed() > 0 ? (long) (playTime / mClips[clipIndex].getPlaySpeed()) : playTime;
    }

    @Override
    public float getClipSpeed(int clipIndex) {
        if (clipIndex < 0 || clipIndex > mClips.length - 1 || mClips[clipIndex] == null) {
            return -1f;
        }
        return mClips[clipIndex].getPlaySpeed();
    }

    @Override
    public long getDuration() {

        long playDuration = 0;
        for (Clip clip : mClips) {
            float playSpeed = clip.getPlaySpeed();
            if (playSpeed <= 0) {
                return -1;
            }
            playDuration += clip.getDuration() / playSpeed;
            if (clip.isHeadHasTransition()) {
                playDuration -= clip.getTransitionDuration() / playSpeed;
            }
        }

        return playDuration;
    }

    @Override
    public int setMaxPlayDuration(long playDuration) {
        // A limit longer than the timeline is rejected; 0 is accepted and turns the limit off.
        if (getDuration() < playDuration) {
            return -1;
        }
        mMaxPlayDuration = playDuration;
        return 0;
    }

    @Override
    public long getCurrentPlayTime() {
        if (mClips == null) return -1;
        if (mClipIndex < 0 || mClipIndex >= mClips.length) return -1;
        if (!isInited.get()) {
            return -1;
        }
        // Returns the value the poll last computed, so it can be up to one 30 ms tick old.
        return mPlayPosition;
    }

    /**
     * Maps a timeline time in play milliseconds to a clip index and a source offset within that
     * clip. It reads mClips as it is at construction time.
     */
    private class TimePosition {
        private int index;
        private long offset;
        private long position;

        TimePosition(long position) {
            this.position = position;
            this.index = 0;
            this.offset = 0;
            calc();
        }

        /**
         * Clips are walked while the time lies past each clip's end, using duration minus head
         * overlap, divided by speed. A time exactly at a clip's end stays in that clip. A clip
         * that throws is printed and skipped without moving the index.
         */
        private void calc() {
            long playTime = 0;
            for (Clip clip : mClips) {
                try {
                    long duration = clip.getDuration();
                    if (clip.isHeadHasTransition()) {
                        duration = clip.getDuration() - clip.getTransitionDuration();
                    }
                    if (position > playTime + duration / clip.getPlaySpeed()) {
                        playTime += duration / clip.getPlaySpeed();
                        index++;
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Beyond the last clip, both values are -1, and callers treat that as a rejection.
            if (index >= mClips.length) {
                index = -1;
                offset = -1;
                return;
            }
            // Example: clip 0 lasts 4000 at speed 1. Clip 1 lasts 5000 with a 1000 head transition
            // at speed 1, so it counts as 4000. Time 5000 lands in clip 1 with an offset of 1000.
            offset = (long) ((position - playTime) * mClips[index].getPlaySpeed());

            if (index > 0 && index < mClips.length && mClips[index].isHeadHasTransition()) {
                // The previous clip's transition length times its transition speed is added,
                // because the next clip's opening plays under that transition. In the example
                // above the offset becomes 2000.
                offset += (long) (mClips[index - 1].getTransitionDuration() * mClips[index - 1].getTransitionPlaySpeed());
            }
        }

        public int getIndex() {
            return index;
        }

        public long getOffset() {
            return offset;
        }
    }
}
