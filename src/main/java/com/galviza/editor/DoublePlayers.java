/*
 * Plays an ordered clip list on two ExoPlayer instances that swap roles. showClip loads the
 * current clip on mActive and preloads the next on the other, and onClipEnded flips mActive when
 * the active player ends. A handler task repeating every PROGRESS_INTERVAL_MS reports position,
 * starts and drives tail transitions, and picks animation filters. createPlayers must come first:
 * most control methods return early while mPlayers[0] is null, and releasePlayers nulls it again.
 */
package com.galviza.editor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.galviza.Clip;
import com.galviza.IEditorListener;
import com.galviza.bean.ClipVideoModel;
import com.galviza.filter.VideoFilter;
import com.galviza.view.LannetroFilterDoubleGLSurfaceView;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The two players behind the editor's preview. The current clip plays on one player while the
 * other holds the next clip, prepared and paused, so a clip change or a tail transition only
 * swaps them. Player 0 renders into the view's first surface and player 1 into its second;
 * setRenderSurface tells the view which one is shown. Every method except the volatile getters
 * runs on the thread that called createPlayers.
 */
class DoublePlayers {

    /**
     * About fifty progress checks a second.
     */
    private static final long PROGRESS_INTERVAL_MS = 20;

    private final Context mContext;
    private final IEditorListener mListener;
    private List<Clip> mClips;
    private LannetroFilterDoubleGLSurfaceView mSurfaceView;
    /**
     * Index here matches the PlayerListener index and the view surface (0 or 1) the player renders
     * into.
     */
    private final SimpleExoPlayer[] mPlayers = new SimpleExoPlayer[2];
    /**
     * Created on the thread that runs createPlayers; null after release, which stops the progress
     * task from posting itself again.
     */
    private Handler mHandler;

    /** The player showing the current clip, 0 or 1. */
    private int mActive;
    /**
     * Index into mClips of the clip on the active player.
     */
    private volatile int mWindowIndex;
    /**
     * Last known position inside the current clip, cached so other threads can read it.
     */
    private volatile long mPosition;
    private volatile boolean mPlaying;
    private volatile boolean mTransitionLoop;
    private volatile boolean mAnimationStartFromUI;
    /**
     * Makes onTransitionStart fire once per pass through a clip's tail; showClip, same-clip seeks
     * and clip changes clear it.
     */
    private boolean mTransitionNotified;
    /**
     * True while the idle player plays the incoming clip and the view blends the two.
     */
    private boolean mInTransition;
    /**
     * Last animation sent to the view, so setAnimation is called only when the value changes; 0
     * means none.
     */
    private int mCurrentAnimation;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            // Reposts only while mHandler is set, so the loop ends after releasePlayers.
            checkProgress();
            if (mHandler != null) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    DoublePlayers(Context context, IEditorListener listener, List<Clip> clips) {
        // The application context keeps the players from holding on to an activity.
        mContext = context.getApplicationContext();
        mListener = listener;
        // Copied, so later changes to the caller's list do not reach the players.
        mClips = new ArrayList<>(clips);
    }

    void setSurfaceView(LannetroFilterDoubleGLSurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    /**
     * Builds both players on the calling thread, hands them to the view, loads the clips from the
     * first and reports the editor prepared.
     */
    void createPlayers() {
        // Repeated calls do nothing once the players exist.
        if (mPlayers[0] != null) {
            return;
        }
        // The calling thread must have a Looper; the handler and both players use it.
        mHandler = new Handler(Looper.myLooper());
        for (int i = 0; i < mPlayers.length; i++) {
            // Player callbacks then arrive on the same thread as the progress task, so the state
            // they share needs no locking.
            mPlayers[i] = new SimpleExoPlayer.Builder(mContext).setLooper(Looper.myLooper()).build();
            mPlayers[i].addListener(new PlayerListener(i));
        }
        if (mSurfaceView != null) {
            mSurfaceView.setVideoComponent(mPlayers[0]);
            mSurfaceView.setVideoComponent1(mPlayers[1]);
        }
        // mPlaying starts false, so the first clip is loaded but stays paused.
        setMediaSources(mClips, 0);
        mHandler.post(mProgressTask);
        mListener.onPlayPrepared();
    }

    /**
     * Takes a new clip list and continues at startIndex, from its start, playing if it played.
     */
    void setMediaSources(List<Clip> clips, int startIndex) {
        // Stored even before the players exist, so createPlayers loads this list.
        mClips = new ArrayList<>(clips);
        if (mPlayers[0] == null) {
            return;
        }
        // A running transition refers to the old idle player's clip, so it is ended before
        // anything is reloaded.
        endTransition();
        if (mClips.isEmpty()) {
            for (SimpleExoPlayer player : mPlayers) {
                player.stop();
            }
            mPlaying = false;
            return;
        }
        // Clamped into range: with 5 clips, startIndex 9 becomes 4 and -2 becomes 0.
        int index = Math.max(0, Math.min(startIndex, mClips.size() - 1));
        showClip(index, 0);
        mPlayers[mActive].setPlayWhenReady(mPlaying);
    }

    void play() {
        if (mPlayers[0] == null || mClips.isEmpty()) {
            return;
        }
        // A player goes idle after stop or an error and has to be prepared again before it can
        // play.
        if (mPlayers[mActive].getPlaybackState() == Player.STATE_IDLE) {
            mPlayers[mActive].prepare();
        }
        if (mWindowIndex + 1 < mClips.size() && mPlayers[1 - mActive].getPlaybackState() == Player.STATE_IDLE) {
            mPlayers[1 - mActive].prepare();
        }
        mPlayers[mActive].setPlayWhenReady(true);
        // During a transition both clips play at once.
        if (mInTransition) {
            mPlayers[1 - mActive].setPlayWhenReady(true);
        }
        mPlaying = true;
        mListener.onPlayState(true);
        mListener.onPlayStart(mWindowIndex);
    }

    void resume() {
        play();
    }

    int pause() {
        if (mPlayers[0] == null) {
            return -1;
        }
        // Both players are paused so an ongoing transition freezes as well.
        for (SimpleExoPlayer player : mPlayers) {
            player.setPlayWhenReady(false);
        }
        mPlaying = false;
        mListener.onPlayState(false);
        return 0;
    }

    void stop() {
        if (mPlayers[0] == null) {
            return;
        }
        // Stopped players are re-prepared by play through its idle checks.
        for (SimpleExoPlayer player : mPlayers) {
            player.setPlayWhenReady(false);
            player.stop();
        }
        endTransition();
        mPlaying = false;
        mListener.onPlayState(false);
    }

    void releasePlayers() {
        if (mHandler != null) {
            // The progress task is removed before release so it never reads a released player.
            mHandler.removeCallbacks(mProgressTask);
            mHandler = null;
        }
        for (int i = 0; i < mPlayers.length; i++) {
            if (mPlayers[i] != null) {
                mPlayers[i].release();
                mPlayers[i] = null;
            }
        }
        mPlaying = false;
    }

    /**
     * position is the source offset inside the clip. mode 0 seeks exactly, any other to the
     * nearest key frame.
     */
    void seekTo(int clipIndex, long position, int mode) {
        if (mPlayers[0] == null || clipIndex < 0 || clipIndex >= mClips.size()) {
            return;
        }
        SeekParameters seekParameters = mode == 0 ? SeekParameters.EXACT : SeekParameters.CLOSEST_SYNC;
        // Both players get the same mode so the preloaded clip seeks the same way after a swap.
        mPlayers[0].setSeekParameters(seekParameters);
        mPlayers[1].setSeekParameters(seekParameters);
        endTransition();
        // Another clip reloads both players through showClip. The same clip seeks in place and
        // re-arms the transition notice, so seeking back before the tail lets it fire again.
        if (clipIndex != mWindowIndex) {
            showClip(clipIndex, position);
            mPlayers[mActive].setPlayWhenReady(mPlaying);
        } else {
            mPlayers[mActive].seekTo(position);
            mTransitionNotified = false;
        }
        // Set at once so readers on other threads see the target before the next progress check.
        mPosition = position;
        mListener.onSeekCompleted();
    }

    long getPlayPosition() {
        // The player is read only on the handler's own thread; other threads get the cached value.
        if (mHandler != null && mHandler.getLooper() == Looper.myLooper() && mPlayers[mActive] != null) {
            mPosition = mPlayers[mActive].getCurrentPosition();
        }
        return mPosition;
    }

    int getPlayWindowIndex() {
        return mWindowIndex;
    }

    boolean isPlaying() {
        return mPlaying;
    }

    void setSpeed(float speed) {
        if (mPlayers[0] != null) {
            // Only the active player changes; the next clip gets its own speed when it is loaded.
            mPlayers[mActive].setPlaybackParameters(new PlaybackParameters(speed));
        }
    }

    PlaybackParameters getPlaybackParameters() {
        return mPlayers[0] == null ? null : mPlayers[mActive].getPlaybackParameters();
    }

    void setVolume(float volume) {
        // Applies to both players, but the next load sets the clip's own volume again.
        for (SimpleExoPlayer player : mPlayers) {
            if (player != null) {
                player.setVolume(volume);
            }
        }
    }

    /**
     * While on, a finished transition is shown again from its start instead of playing on.
     */
    void setTransitionLoop(boolean loop) {
        mTransitionLoop = loop;
    }

    /**
     * While the user plays an animation by hand, the animation filters on the timeline are not
     * applied.
     */
    void setAnimationStartFromUI(boolean fromUI) {
        mAnimationStartFromUI = fromUI;
    }

    /**
     * Starts the tail transition of the current clip: the next clip starts on the idle player and
     * the view blends it in.
     */
    void startTransition() {
        // No transition is started from the last clip or while one is already running.
        if (mPlayers[0] == null || mInTransition || mWindowIndex >= mClips.size() - 1) {
            return;
        }
        Clip clip = mClips.get(mWindowIndex);
        Clip next = mClips.get(mWindowIndex + 1);
        mInTransition = true;
        // The incoming clip plays only if playback is running, otherwise it waits paused.
        mPlayers[1 - mActive].setPlayWhenReady(mPlaying);
        if (mSurfaceView != null) {
            // Elements 0 and 1 hold the horizontal and vertical scale ratios.
            float[] scale = next.getVideoScaleRatio();
            ClipVideoModel model = new ClipVideoModel.Builder()
                    .clipIndex(mWindowIndex + 1)
                    .position(next.getTranslateX(), next.getTranslateY())
                    .videoSize(next.getWidth(), next.getHeight())
                    .backgroundSize(next.getBackgroundWidth(), next.getBackgroundHeight())
                    .scale(next.getScale())
                    .rotation(next.getRotation())
                    .videoScaleRatio(scale[0], scale[1])
                    .build();
            mSurfaceView.prepareTransition(model);
            mSurfaceView.setTransition(transitionModel(clip), next.getWidth(), next.getHeight());
        }
    }

    /**
     * The first filter of type 5 holds the clip's transition; -1 means the clip has none.
     */
    private static int transitionModel(Clip clip) {
        for (VideoFilter filter : clip.getVideoFilters()) {
            if (filter.getType() == 5) {
                return filter.getTransition();
            }
        }
        return -1;
    }

    private static Uri uriOf(String source) {
        return source.contains("://") ? Uri.parse(source) : Uri.fromFile(new File(source));
    }

    /**
     * Loads a clip, trimmed to its start and duration, at its speed and volume.
     */
    private void load(int player, Clip clip, long position) {
        // The clip starts at getStartTime; with start 2000 and duration 3000 it ends at 5000 ms,
        // while a duration of zero or less plays to the end of the media.
        MediaItem.ClippingConfiguration.Builder clipping = new MediaItem.ClippingConfiguration.Builder()
                .setStartPositionMs(clip.getStartTime());
        if (clip.getDuration() > 0) {
            clipping.setEndPositionMs(clip.getStartTime() + clip.getDuration());
        }
        MediaItem item = new MediaItem.Builder()
                .setUri(uriOf(clip.getSource()))
                .setClippingConfiguration(clipping.build())
                .build();
        SimpleExoPlayer exoPlayer = mPlayers[player];
        // Left paused; each caller decides whether it plays.
        exoPlayer.setPlayWhenReady(false);
        // A speed of zero or less falls back to normal speed.
        exoPlayer.setPlaybackParameters(new PlaybackParameters(clip.getPlaySpeed() > 0 ? clip.getPlaySpeed() : 1f));
        exoPlayer.setVolume(clip.getVolume());
        // position is counted from the clipped start, not from the start of the file.
        exoPlayer.setMediaItem(item, position);
        exoPlayer.prepare();
    }

    /**
     * Makes clip index current on the active player at position, and loads the clip after it on
     * the idle one.
     */
    private void showClip(int index, long position) {
        // Loads on the current active player without swapping.
        load(mActive, mClips.get(index), position);
        mWindowIndex = index;
        mPosition = position;
        mTransitionNotified = false;
        if (index + 1 < mClips.size()) {
            load(1 - mActive, mClips.get(index + 1), 0);
        } else {
            // On the last clip the idle player is stopped, so it holds nothing to swap to.
            mPlayers[1 - mActive].stop();
        }
        if (mSurfaceView != null) {
            mSurfaceView.setRenderSurface(mActive);
            mSurfaceView.setSwitchClip(true, mClips.get(index));
        }
    }

    private void endTransition() {
        if (!mInTransition) {
            return;
        }
        // The incoming player is paused and rewound so it can still start the next clip from 0,
        // and -1 clears the view's blend.
        mInTransition = false;
        mPlayers[1 - mActive].setPlayWhenReady(false);
        mPlayers[1 - mActive].seekTo(0);
        if (mSurfaceView != null) {
            mSurfaceView.setTransition(-1);
        }
    }

    /**
     * The active player finished its clip: the next clip, already on the idle player, becomes
     * current, or playback ends after the last clip.
     */
    private void onClipEnded() {
        // Once the last clip ends, playback is over and no swap happens.
        if (mWindowIndex >= mClips.size() - 1) {
            mPlaying = false;
            mListener.onPlayState(false);
            mListener.onPlayEnd(mWindowIndex);
            return;
        }
        boolean transition = mInTransition;
        int endedIndex = mWindowIndex;
        // With looping on, the ended clip goes back to its transition start and the incoming clip
        // rewinds. For duration 5000 and transition 1000 the active player seeks to 4000, and
        // mActive stays unchanged.
        if (transition && mTransitionLoop) {
            Clip ended = mClips.get(endedIndex);
            mPlayers[1 - mActive].seekTo(0);
            mPlayers[1 - mActive].setPlayWhenReady(false);
            mPlayers[mActive].seekTo(Math.max(0, ended.getDuration() - ended.getTransitionDuration()));
            mInTransition = false;
            mTransitionNotified = false;
            return;
        }
        mInTransition = false;
        // The player that held the next clip becomes active.
        mActive = 1 - mActive;
        mWindowIndex = endedIndex + 1;
        // Not necessarily 0: a transition has already advanced the incoming clip.
        mPosition = mPlayers[mActive].getCurrentPosition();
        mTransitionNotified = false;
        mPlayers[mActive].setPlayWhenReady(mPlaying);
        if (mWindowIndex + 1 < mClips.size()) {
            // The player that just finished is reused for the clip after the new current one.
            load(1 - mActive, mClips.get(mWindowIndex + 1), 0);
        }
        Clip current = mClips.get(mWindowIndex);
        if (mSurfaceView != null) {
            if (transition) {
                mSurfaceView.setTransition(-1);
                mSurfaceView.setTransitionLink(true);
            }
            mSurfaceView.setRenderSurface(mActive);
            mSurfaceView.setSwitchClip(true, current);
        }
        if (transition) {
            mListener.onTransitionEnd(current, mWindowIndex);
        }
        mListener.onPlayStart(mWindowIndex);
    }

    /**
     * Runs every 20 ms: reports progress, announces a tail transition when the position reaches
     * it, drives the transition's progress, and applies the animation filters by time.
     */
    private void checkProgress() {
        // Nothing is reported while paused, before createPlayers or with no clips.
        if (mPlayers[0] == null || !mPlaying || mClips.isEmpty()) {
            return;
        }
        Clip clip = mClips.get(mWindowIndex);
        long position = getPlayPosition();
        mListener.onPlayProgress(mWindowIndex, position);
        // For duration 5000 and transition 800 the tail starts at 4200.
        long transitionStart = clip.getDuration() - clip.getTransitionDuration();
        if (clip.isTailHasTransition() && mWindowIndex < mClips.size() - 1) {
            if (!mTransitionNotified && position >= transitionStart) {
                mTransitionNotified = true;
                mListener.onTransitionStart(clip, transitionModel(clip));
            }
            if (mInTransition && mSurfaceView != null && clip.getTransitionDuration() > 0) {
                // At position 4600 progress is (4600 - 4200) / 800 = 0.5, clamped to the range 0
                // to 1.
                float progress = (position - transitionStart) / (float) clip.getTransitionDuration();
                mSurfaceView.updateTransitionProgress(Math.max(0f, Math.min(1f, progress)));
            }
        }
        if (!mAnimationStartFromUI && mSurfaceView != null) {
            int animation = 0;
            // With a head transition, filter times are counted after it: transition 800 and
            // position 1000 give 200.
            long playPosition = clip.isHeadHasTransition() ? position - clip.getTransitionDuration() : position;
            for (VideoFilter filter : clip.getVideoFilters()) {
                // Type 2 filters are animations active in [start, start + duration); the last
                // matching filter wins, and 0 is used when none matches.
                if (filter.getType() == 2 && playPosition >= filter.getStartTime()
                        && playPosition < filter.getStartTime() + filter.getDuration()) {
                    animation = filter.getAnimation();
                }
            }
            if (animation != mCurrentAnimation) {
                mCurrentAnimation = animation;
                mSurfaceView.setAnimation(animation);
            }
        }
    }

    private final class PlayerListener implements Player.Listener {
        private final int mIndex;

        PlayerListener(int index) {
            mIndex = index;
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // Only the active player's end advances playback; the idle player ending is ignored.
            if (state == Player.STATE_ENDED && mIndex == mActive) {
                onClipEnded();
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Errors from the idle player are ignored; an active player's error sets mPlaying
            // false, which stops progress reports.
            if (mIndex == mActive) {
                mPlaying = false;
                mListener.onPlayError(error.errorCode);
            }
        }
    }
}
