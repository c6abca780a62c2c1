package com.galviza.editor;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.galviza.Clip;
import com.galviza.IEditor;
import com.galviza.IEditorListener;
import com.galviza.LannetroEditorConfig;
import com.galviza.filter.AnimationFilter;
import com.galviza.filter.ColorFilter;
import com.galviza.filter.EffectSDKVideoProcessor;
import com.galviza.filter.StickerFilter;
import com.galviza.filter.TransitionFilter;
import com.galviza.filter.VideoFilter;
import com.galviza.view.ViewListener;
import com.galviza.view.LannetroFilterGLSurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Deprecated
public class LannetroEditor2 implements IEditor {
    final String TAG = LannetroEditor2.class.getName();
    private Context mContext;

    private IEditorListener mEditorListener;
    private LannetroFilterGLSurfaceView mVGLSurfaceView;

    /**
     * Written by _isPlaying on the player thread and read by isPlaying() on the caller's thread,
     * hence volatile.
     */
    private volatile boolean isPlaying;
    /**
     * Millisecond position inside the current concatenated window, refreshed by the 30 ms poll;
     * set to -1 right after a seek until the next poll replaces it.
     */
    private volatile long mPosition;
    /**
     * Index of a merged window in mCms and mCmsDuration, which can differ from an index into
     * mClips when adjacent clips were merged.
     */
    private volatile int mWindowIndex;
    /**
     * Derived by mapWindowToClip: offset in milliseconds inside mClips[mClipIndex], in the clip's
     * own time and not scaled by play speed.
     */
    private long mClipPosition;
    private int mClipIndex;

    private Random mRandom;
    /**
     * Cached result for getSpeed; the runnable posted by setSpeed nulls it so the next getSpeed
     * reads the player again.
     */
    private PlaybackParameters mPlaybackParameters;
    /**
     * Plays mCms and renders to the surface's first video component; created and used only on the
     * masterPlayerHandler thread, as is musicPlayer.
     */
    private SimpleExoPlayer masterPlayer;
    /**
     * Renders into the surface's second video component during transitions and is kept at volume
     * 0; it runs on the slavePlayerHandler thread.
     */
    private SimpleExoPlayer slavePlayer;
    private SimpleExoPlayer musicPlayer;
    private Handler masterPlayerHandler;
    private Handler slavePlayerHandler;
    /**
     * Handed to the surface view in init so it can run work on the same looper as the master
     * player.
     */
    private Looper masterPlayerLooper;

    private ConcatenatingMediaSource mCms;
    /**
     * One duration per merged window, in the same order as the sources added to mCms; seek and
     * mapWindowToClip walk it to convert between timeline and window positions.
     */
    private List<Long> mCmsDuration;
    /**
     * Kept so play, the error retry, seek and setMediaSources can prepare the music player again
     * with the same source.
     */
    private MediaSource musicMediaSource;

    /**
     * The clips as supplied, unmerged; every index taken or returned by the public editing methods
     * refers to this array.
     */
    private Clip[] mClips;

    /**
     * Holds the timer created by selectAnimationFilter; stopAnimationFilter cancels and clears it.
     */
    private Timer mTimer;
    private Timer mTransitionTimer;

    /**
     * Sum of raw clip durations, not divided by play speed.
     */
    private long mTotalTime;

    //music attach
    private String musicPath;
    /**
     * Offset into the music file that lines up with timeline position 0; seek adds it to the
     * target time before seeking the music player.
     */
    private long musicStartTime;
    private String musicId;
    /**
     * Last values passed to setBGMVolume and setVolume, written out by exportToJsonFile.
     */
    private float musicVolume;
    private float originVolume;

    //background attach
    private String mBackgroundBitmap;
    /**
     * Path of the last colour filter chosen; it is passed to every exported config.
     */
    private String colorBitmap = null;
    private boolean mEnableBlur;
    private float mBackgroundRate;
    private int mBackgroundWidth;
    private int mBackgroundHeight;

    /**
     * Returned as is by version().
     */
    private final String version = "0.1.0";

    public LannetroEditor2(Clip[] clips ,Context context ,IEditorListener listener){
        this.mContext = context;
        this.mClips = clips;
        this.mEditorListener = listener;

        // Sized by the number of input clips; after merging, only the first tmpClips.size() slots
        // are filled.
        MediaSource[] mediaSources = new MediaSource[clips.length];
        // A non-atomic concatenation exposes each clipped source as its own window, so
        // seekTo(index, position) can address a single merged clip.
        mCms = new ConcatenatingMediaSource(false);
        String userAgent = Util.getUserAgent(mContext, context.getPackageName());
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, userAgent);
        mCmsDuration = new ArrayList<>();
        // Contiguous pieces of one file collapse into one window, e.g. a 0–2000 ms and a 2000–5000
        // ms piece of the same file become one 5000 ms window.
        List<Clip> tmpClips = mergeClips(Arrays.asList(clips));
        String debugstr = "";
        for(int i = 0;i < clips.length;i++){
            debugstr = "source: " + mClips[i].getSource() + " starttime: " + mClips[i].getStartTime()
                    + " duration: " + mClips[i].getDuration();
        }
        for(int i = 0;i < tmpClips.size();i++){
            debugstr = "source: " + tmpClips.get(i).getSource() + " starttime: " + tmpClips.get(i).getStartTime()
                    + " duration: " + tmpClips.get(i).getDuration();
        }
        for(int i = 0;i < tmpClips.size();i++) {
            try {
                String sourcePath = tmpClips.get(i).getSource();

                // Each source is treated as a local file path.
                Uri fileUri = Uri.fromFile(new File(sourcePath));
                // The load error policy allows one retry of a failed load before the error reaches
                // onPlayerError.
                mediaSources[i] = new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(1))
                        .createMediaSource(fileUri);

                // ClippingMediaSource works in microseconds while clip times are milliseconds, so
                // a clip starting at 2000 ms with 3000 ms duration becomes 2,000,000 to 5,000,000
                // µs.
                ClippingMediaSource clippingMediaSource = new ClippingMediaSource(mediaSources[i],
                        1000 * tmpClips.get(i).getStartTime(),
                        1000 * tmpClips.get(i).getStartTime() + 1000 * tmpClips.get(i).getDuration());
                mCms.addMediaSource(clippingMediaSource);

                // Added only after the source was added, so an exception skips both and mCms and
                // mCmsDuration stay aligned.
                mCmsDuration.add(tmpClips.get(i).getDuration());
            } catch (Exception e) {
                Log.e(TAG, "create ConcatenatingMediaSource exception:");
            }
        }
        mTotalTime = getTotalTime();

        mRandom = new Random();

    }

    /**
     * Sums the unmerged clip durations; play speed is not applied, so the result is media time
     * rather than playback time.
     */
    private long getTotalTime(){
        long totalTime = 0;
        for(Clip clip : mClips){
            totalTime += clip.getDuration();
        }
        return totalTime;
    }

    /**
     * Attached only to the master player, so its callbacks run on the master thread where the
     * player was created.
     */
    private class MediaEventListener implements Player.EventListener{

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onSeekProcessed() {
        }

        /**
         * The raw error type goes to the listener and the switch only picks a log label; every
         * error then triggers a delayed re-prepare through playErrorRetry.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            String errType = "other exception";
            switch (error.type){
                case 0:
                    errType = "Media source exception";
                    break;
                case 1:
                    errType = "Decode exception";
                    break;
            }
            Log.w(TAG, "onPlayerError: " + errType);
            if(mEditorListener != null){
                mEditorListener.onPlayError(error.type);
            }

            playErrorRetry();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // On ENDED the music player is stopped without reset, so it keeps its source; play()
            // or a seek prepares it again.
            switch (playbackState){
                case Player.STATE_ENDED:
                    if(mEditorListener != null){
                        mEditorListener.onPlayEnd(playbackState);
                    }

                    _stopMusicPlayer(false);
                    break;
                case Player.STATE_IDLE:
                    break;
                case Player.STATE_BUFFERING:
                    break;
                // READY also occurs after prepare with playWhenReady false, so onPlayStart is sent
                // only when playback is actually meant to run.
                case Player.STATE_READY:
                    if(playWhenReady == true){
                        if(mEditorListener != null){
                            mEditorListener.onPlayStart(playbackState);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creation is posted to the master thread because newSimpleInstance takes the calling thread's
     * Looper, and all later player calls are posted to the same handler.
     */
    private void createExoPlayer(){
        if(masterPlayerHandler != null){
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    _createExoMediaPlayer(mCms);
                }
            });
        }
    }

    /**
     * Always starts a fresh slave thread, then builds or reuses the slave player and plays the
     * source from its start at once.
     */
    private int startTransitionPlayer(MediaSource mediaSource){
        startSlavePlayerThread();
        if(slavePlayerHandler != null){
            slavePlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    _createSlaveExoPlayer(mediaSource, 0, true);
                }
            });
            return 0;
        }
        return -1;
    }

    /**
     * Reuses the slave thread when one exists and leaves the player paused at startPos;
     * selectTransitionFilter later sets it playing.
     */
    private int startTransitionPlayer(MediaSource mediaSource, long startPos){
        if(slavePlayerHandler == null){
            startSlavePlayerThread();
        }
        slavePlayerHandler.post(new Runnable() {
            @Override
            public void run() {
                _createSlaveExoPlayer(mediaSource, startPos, false);
            }
        });
        return 0;
    }

    /**
     * Runs the same steps as play() 2000 ms later: the concatenation is prepared again from its
     * start and music is realigned to musicStartTime.
     */
    private void playErrorRetry(){
        if(masterPlayerHandler != null){
            masterPlayerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCms != null && masterPlayer != null) {
                        masterPlayer.prepare(mCms);
                        masterPlayer.setPlayWhenReady(true);
                        if (musicPlayer != null && musicMediaSource != null) {
                            musicPlayer.prepare(musicMediaSource);
                            if(musicStartTime > 0) {
                                musicPlayer.setSeekParameters(SeekParameters.DEFAULT);
                                musicPlayer.seekTo(musicStartTime);
                            }
                            musicPlayer.setPlayWhenReady(true);
                        }
                    }
                }
            }, 2000);
        }
    }

    /**
     * The read is posted, and mapWindowToClip runs right after posting; when called from the poll
     * loop on the master thread, the posted read runs after the current tick, so the mapping uses
     * values from the previous poll, about 30 ms old.
     */
    private void getPlayPosition(){
        if(masterPlayerHandler != null) {
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(masterPlayer != null){
                        mWindowIndex = masterPlayer.getCurrentWindowIndex();
                        mPosition = masterPlayer.getCurrentPosition();
                    }
                }
            });
            mapWindowToClip();
        }
    }

    /**
     * Converts the polled window index and position into a clip index and offset. Example:
     * mCmsDuration [5000, 3000], clip durations [2000, 3000, 3000], window 1 at 1000 ms gives 6000
     * ms overall; running sums 2000 and 5000 are below it, 8000 is not, so mClipIndex is 2 and
     * mClipPosition is 3000 − (8000 − 6000) = 1000.
     */
    private void mapWindowToClip(){
        if(mClips == null || mCmsDuration == null)
            return;
        long currentPos = 0;

        for(int i = 0;i < mWindowIndex && i < mCmsDuration.size();i++){
            currentPos += (long) mCmsDuration.get(i);
        }
        long totalDuration = currentPos + mPosition;

        int index = 0;
        long tmp = 0;
        for(Clip clip : mClips){
            tmp += clip.getDuration();
            if(tmp >= totalDuration){
                break;
            } else {
                index++;
            }
        }

        // A position past the last clip is attributed to the last clip.
        if(index < mClips.length){
            mClipIndex = index;
        } else {
            mClipIndex = mClips.length - 1;
        }

        mClipPosition = mClips[mClipIndex].getDuration() - (tmp - totalDuration);

        // After a seek mPosition is -1; in window 0 that gives an overall time of -1, first clip,
        // and an offset of -1, so the clamp turns it into 0.
        if(mClipPosition < 0)
            mClipPosition = 0;
    }

    private void _getCurrentWindowIndex(){
        if(masterPlayer != null) {
            mWindowIndex = masterPlayer.getCurrentWindowIndex();//not use
        }
    }

    /**
     * Forwards the 0..1 progress to the view; the timer sends exactly 1.0f as its last value,
     * which is what clears the transition here.
     */
    private void updateTransitionProgress(float progress){
        String msg = "Transition current progress: " + progress;
        if(mVGLSurfaceView != null){
            mVGLSurfaceView.updateTransitionProgress(progress);
        }
        if(progress == 1){
            onStopTransitionFilter();
        }
    }

    /**
     * Builds new Clip copies holding only source, start time and duration, so the input clips are
     * left unchanged; the input must contain at least one clip because the first is read
     * unconditionally.
     */
    private List<Clip> mergeClips(List<Clip> clipList){

        List<Clip> result = new ArrayList<>();
        Clip clip = new Clip(clipList.get(0).getSource(), 0);
        clip.setStartTime(clipList.get(0).getStartTime());
        clip.setDuration(clipList.get(0).getDuration());
        result.add(clip);

        for(int i = 1;i < clipList.size();i++){
            Clip preClip = result.get(result.size() - 1);
            Clip curClip = new Clip(clipList.get(i).getSource(), i);
            curClip.setStartTime(clipList.get(i).getStartTime());
            curClip.setDuration(clipList.get(i).getDuration());

            // preClip's duration has already grown from earlier merges, so a run of three
            // contiguous pieces ends as a single clip.
            if(canMerge(curClip, preClip)){
                preClip.setDuration(preClip.getDuration() + curClip.getDuration());
            } else {
                result.add(curClip);
            }
        }

        return result;
    }

    /**
     * Merges only when both sources are non-empty and equal and the current clip starts exactly
     * where the previous one ends, e.g. start 5000 after start 2000 and duration 3000.
     */
    private boolean canMerge(Clip curClip ,Clip preClip){
        if(!TextUtils.isEmpty(curClip.getSource()) && !TextUtils.isEmpty(preClip.getSource())
            && curClip.getSource().equals(preClip.getSource())
            && (curClip.getStartTime() == (preClip.getStartTime()
            + preClip.getDuration()))){
            return true;
        }
        return false;
    }

    /**
     * The poll runnable reposts itself every 30 ms for as long as the looper runs;
     * stopPlayerThread ends it.
     */
    private void startPlayerThread(){
        HandlerThread handlerThread = new HandlerThread("lannetro-editor-player");
        handlerThread.start();
        masterPlayerLooper = handlerThread.getLooper();
        masterPlayerHandler = new Handler(masterPlayerLooper);

        masterPlayerHandler.post(new Runnable() {
            @Override
            public void run() {
                getPlayPosition();
                masterPlayerHandler.postDelayed(this, 30);
            }
        });
    }

    private void startSlavePlayerThread(){
        HandlerThread handlerThread = new HandlerThread("lannetro-editor-slaveplayer");
        handlerThread.start();
        slavePlayerHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * quitSafely lets messages that are already due run, removeCallbacksAndMessages drops the rest
     * including the poll, and nulling the handler makes later public calls return -1.
     */
    private void stopPlayerThread(){
        if(masterPlayerHandler != null) {
            masterPlayerHandler.getLooper().quitSafely();
            masterPlayerHandler.removeCallbacksAndMessages(null);
            masterPlayerHandler = null;
        }
    }

    /**
     * Same as stopPlayerThread for the slave thread; startTransitionPlayer creates a new thread
     * when the handler is null.
     */
    private void stopSlavePlayerThread(){
        if(slavePlayerHandler != null){
            slavePlayerHandler.getLooper().quitSafely();
            slavePlayerHandler.removeCallbacksAndMessages(null);
            slavePlayerHandler = null;
        }
    }

    private void _createExoMediaPlayer(ConcatenatingMediaSource cms){
        masterPlayer = ExoPlayerFactory.newSimpleInstance(mContext.getApplicationContext(),
                new DefaultRenderersFactory(mContext.getApplicationContext()),
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory()));
        if(mVGLSurfaceView == null){
            Log.e(TAG, "LannetroGLSurfaceView not inited");
            return;
        }
        // The master player feeds the surface's primary video input; the slave player uses
        // setVideoComponent1.
        mVGLSurfaceView.setVideoComponent(masterPlayer.getVideoComponent());
        masterPlayer.addListener(new MediaEventListener());

        if(cms != null){
            // Prepared paused, so the first READY does not send onPlayStart; play() prepares again
            // with playWhenReady true.
            masterPlayer.prepare(cms);
            masterPlayer.setPlayWhenReady(false);
        }

        masterPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Only positive sizes reach the view, so a zero size reported while a source changes
            // is ignored.
            if(mVGLSurfaceView != null && width > 0 && height > 0){
                mVGLSurfaceView.setVideoSize(width, height);
            }
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
            }

            @Override
            public void onRenderedFirstFrame() {
            }
        });

        // Sent right after prepare is requested, not when the player reaches READY.
        if(mEditorListener != null){
            mEditorListener.onPlayPrepared();
        }
    }

    /**
     * Reuses an existing music player and stays paused after preparing; a seek happens only for a
     * start above 0.
     */
    private void _createMusicPlayer(MediaSource musicSource ,long start){
        if(musicPlayer == null) {
            musicPlayer = ExoPlayerFactory.newSimpleInstance(mContext.getApplicationContext(),
                    new DefaultRenderersFactory(mContext.getApplicationContext()),
                    new DefaultTrackSelector(new AdaptiveTrackSelection.Factory()));
        }

        if (musicSource != null) {
            musicPlayer.prepare(musicSource);
            if(start > 0) {
                musicPlayer.setSeekParameters(SeekParameters.DEFAULT);
                musicPlayer.seekTo(start);
            }
            musicPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * The music thread is shared with the master player, so the thread is quit only when the
     * master player is already released; _releaseExoMediaPlayer does the mirror check, so
     * whichever release runs last stops it.
     */
    private void _releaseMusicExoPlayer(){
        if(musicPlayer != null){
            musicPlayer.stop(true);
            musicPlayer.release();
            musicPlayer = null;
            if(masterPlayer == null){
                stopPlayerThread();
            }
        }
    }

    private void releaseMusicPlayer(){
        if(masterPlayerHandler != null) {
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    _releaseMusicExoPlayer();
                }
            });
        }
    }

    /**
     * The guard looks at masterPlayer; every caller checks musicPlayer before calling.
     */
    private void _pauseMusicPlayer(boolean isPause){
        if(masterPlayer != null){
        musicPlayer.setPlayWhenReady(!isPause);
    }
}

    private void _stopMusicPlayer(boolean reset){
        if(musicPlayer != null){
            musicPlayer.stop(reset);
        }
    }

    private void _seekTo(int index ,long position ,SeekParameters params){
        try {
            // Clamped to [0, duration of the target window]. Setting mPosition to -1 marks the
            // position as unknown until the next poll.
            Timeline timeline = masterPlayer.getCurrentTimeline();
            // With a non-empty timeline the limit is the target window's own duration, e.g. a 3000
            // ms window and a requested 4500 ms seek to 3000; any exception, such as an index
            // outside the timeline, is only logged.
            long windowDuration = timeline.isEmpty() ? masterPlayer.getDuration()
                    : timeline.getWindow(index, new Timeline.Window()).getDurationMs();
            long seekToPosition = Math.min(Math.max(0, position), windowDuration);
            masterPlayer.setSeekParameters(params);
            masterPlayer.seekTo(index, seekToPosition);
            mPosition = -1;
        } catch (Exception e){
            Log.e(TAG, "_seekTo exception :" + e);
        }
    }

    // seeks to a fraction of the player's duration
    private void _seekTo(int index ,float progress ,SeekParameters params){
        try {
            // getDuration gives the duration of the current window, so progress 0.5 in a 4000 ms
            // window seeks to 2000 ms of window index; mPosition is reset even when the seek
            // throws.
            long position = (long) (progress * masterPlayer.getDuration());
            masterPlayer.setSeekParameters(params);
            long seekToPosition = Math.min(Math.max(0, position), masterPlayer.getDuration());
            masterPlayer.seekTo(index, seekToPosition);
        } catch (Exception e){
            Log.e(TAG, "_seekTo exception :" + e);
        }
        mPosition = -1;
    }

    private void _pausePlayer(boolean isPause){
        if(masterPlayer != null){
            String msg = isPause ? "paused" : "resume";
            masterPlayer.setPlayWhenReady(!isPause);
        }
    }

    private void _stopPlayer(boolean reset){
        if(masterPlayer != null){
           masterPlayer.stop(reset);
        }
    }

    /**
     * Buffering or paused both count as not playing; the result is left in the volatile field for
     * isPlaying().
     */
    private void _isPlaying(){
        if(masterPlayer != null){
            isPlaying = masterPlayer.getPlaybackState() == Player.STATE_READY
                    && masterPlayer.getPlayWhenReady();
        }
    }

    /**
     * Converts a clip index and an offset in clip time into playback time by dividing each
     * duration by its speed. Example: durations [4000, 2000], speeds [2, 1], index 1 at 1000 ms
     * gives 4000/2 + 1000 = 3000. An index past the array is caught and yields -1.
     */
    private long toPlayTime(int index, long position){
        if(mClips == null || index < 0){
            return -1;
        }

        long playtime = 0;
        try {
            for(int i = 0;i < index;i++){
                // The compound assignment truncates each clip's scaled duration to whole
                // milliseconds before adding.
                playtime += mClips[i].getDuration() / mClips[i].getPlaySpeed();
            }
            playtime += (long) (position / mClips[index].getPlaySpeed());
        } catch (Exception e){
            e.printStackTrace();
            playtime = -1;
        }

        return playtime;
    }

    private void _setVolume(float vol){
        if(masterPlayer != null){
            masterPlayer.setVolume(vol);
        }
    }

    private void _setMusicVolume(float vol){
        if(musicPlayer != null){
            musicPlayer.setVolume(vol);
        }
    }

    /**
     * Speed applies to the whole master player, not to a single clip.
     */
    private void _setSpeed(float speed){
        if(masterPlayer != null){
            masterPlayer.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }

    private void _setRepeat(int repeat){
        if(masterPlayer != null){
            masterPlayer.setRepeatMode(repeat);
        }
    }

    private void _setMusicPlayerRepeat(int repeat){
        if(musicPlayer != null){
            musicPlayer.setRepeatMode(repeat);
        }
    }

    /**
     * See _releaseMusicExoPlayer: the shared thread is quit here only when no music player
     * remains.
     */
    private void _releaseExoMediaPlayer(){
        if(masterPlayer != null) {
            masterPlayer.stop(true);
            masterPlayer.release();
            masterPlayer = null;

            if(musicPlayer == null){
                stopPlayerThread();
            }
        }
    }

    /**
     * Returns 0 once the release is posted, not once it has run.
     */
    public int releaseExoPlayer(){
        if(masterPlayerHandler != null) {
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    _releaseExoMediaPlayer();
                }
            });

            return 0;
        }

        return -1;
    }

    private void _stopSlavePlayer(boolean reset){
        if(slavePlayer != null){
            slavePlayer.stop(reset);
        }
    }

    private void releaseSlaveExoPlayer(){
        if(slavePlayerHandler != null) {
            slavePlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    _releaseSlaveExoPlayer();
                }
            });
        }
    }

    /**
     * Releasing the slave player also quits its thread, so the next prepareTransition starts a new
     * one.
     */
    private void _releaseSlaveExoPlayer(){
        if(slavePlayer != null){
            slavePlayer.stop(true);
            slavePlayer.release();
            slavePlayer = null;

            stopSlavePlayerThread();
        }
    }

    /**
     * -1 tells the view to drop the transition effect.
     */
    private void onStopTransitionFilter(){
        if(mVGLSurfaceView != null){
            mVGLSurfaceView.setTransition(-1);
        }
    }

    /**
     * The player and its binding to the second video input are created once; each call prepares
     * the new source, keeps it muted and, for a start above 0, seeks before playback.
     */
    private void _createSlaveExoPlayer(MediaSource ms ,long start ,boolean play){
        if(slavePlayer == null) {
            slavePlayer = ExoPlayerFactory.newSimpleInstance(mContext.getApplicationContext(),
                    new DefaultRenderersFactory(mContext.getApplicationContext()),
                    new DefaultTrackSelector(new AdaptiveTrackSelection.Factory()));
            if (mVGLSurfaceView != null) {
                mVGLSurfaceView.setVideoComponent1(slavePlayer.getVideoComponent());
            }
        }

        if(ms != null){
            slavePlayer.prepare(ms);
            slavePlayer.setPlayWhenReady(play);
            slavePlayer.setVolume(0.f);
            if(start > 0) {
                slavePlayer.setSeekParameters(SeekParameters.DEFAULT);
                slavePlayer.seekTo(start);
            }
        }
    }

    public void changeMediaSourceIndex(int currentIndex, int newIndex) {
        mCms.moveMediaSource(currentIndex, newIndex);
    }

    @Override
    public int init(GLSurfaceView view) {
        startPlayerThread();

        EffectSDKVideoProcessor videoProcessor = new EffectSDKVideoProcessor(mContext);
        videoProcessor.setGLView(view);

        if(view instanceof LannetroFilterGLSurfaceView) {
            mVGLSurfaceView =  (LannetroFilterGLSurfaceView) view;
        } else {
            Log.e(TAG, "set LannetroFilterSurfaceView failed");
            return -1;
        }

        if(masterPlayerHandler == null) {
            Log.e(TAG, "masterPlayerHandler is null");
            return -1;
        }
        mVGLSurfaceView.setVideoProcess(videoProcessor);
        mVGLSurfaceView.setLooper(masterPlayerLooper);
        // The master player is created only when the surface reports creation, so playback calls
        // made before that find masterPlayer null and do nothing.
        mVGLSurfaceView.setViewListener(new ViewListener() {
            @Override
            public void onSurfaceCreate() {
                createExoPlayer();
            }
        });

        return 0;
    }

    @Override
    public void updateAnimation() {

    }

    @Override
    public int play() {
        if(masterPlayerHandler != null) {
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCms != null && masterPlayer != null) {
                        masterPlayer.prepare(mCms);
                        masterPlayer.setPlayWhenReady(true);
                        if(musicPlayer != null && musicMediaSource != null) {
                            musicPlayer.prepare(musicMediaSource);
                            if(musicStartTime > 0) {
                                musicPlayer.setSeekParameters(SeekParameters.DEFAULT);
                                musicPlayer.seekTo(musicStartTime);
                            }
                            musicPlayer.setPlayWhenReady(true);
                        }
                    }
                }
            });
            return 0;
        }
        return -1;
    }

    /**
     * Stops both players with reset, so their sources are dropped and play() or setMediaSources
     * must prepare them again.
     */
    @Override
    public synchronized int stop() {
        if(masterPlayerHandler != null) {
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    _stopPlayer(true);
                    if(musicPlayer != null) {
                        _stopMusicPlayer(true);
                    }
                }
            });
            return 0;
        }

        return -1;
    }

    @Override
    public synchronized int pause() {
        if(masterPlayerHandler != null) {
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    _pausePlayer(true);
                    if(musicPlayer != null) {
                        _pauseMusicPlayer(true);
                    }
                }
            });
            return 0;
        }

        return -1;
    }

    @Override
    public int pauseMusicPlayer() {
        if (masterPlayerHandler != null) {
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (musicPlayer != null) {
                        _pauseMusicPlayer(true);
                    }
                }
            });
            return 0;
        }
        return -1;
    }

    /**
     * Music volume is set again before unpausing so the latest setBGMVolume value applies even if
     * it arrived before the player existed.
     */
    @Override
    public synchronized int resume() {
        if(masterPlayerHandler != null) {
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    _pausePlayer(false);
                    if(musicPlayer != null){
                        _setMusicVolume(musicVolume);
                        _pauseMusicPlayer(false);
                    }
                }
            });
            return 0;
        }

        return -1;
    }

    @Override
    public int resumeMusicPlayer() {
        if(masterPlayerHandler != null) {
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(musicPlayer != null){
                        _pauseMusicPlayer(false);
                    }
                }
            });
            return 0;
        }

        return -1;
    }

    @Override
    public synchronized boolean isPlaying() {

        if(masterPlayerHandler != null){
            CountDownLatch count = new CountDownLatch(1);
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    _isPlaying();
                    count.countDown();
                }
            });

            try {
                count.await(200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, "get playing status interrupted", e);
            }
        }

        return isPlaying;
    }

    @Override
    public void setAudioSilence(boolean silence) {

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
    public int getRotation() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentStreamPosition() {
        return 0;
    }

    @Override
    public long getCurrentPlayTime() {
        if(mClips == null)
            return -1;

        long playtime = 0;
        try {
            for(int i = 0;i < mClipIndex;i++){
                playtime += mClips[i].getDuration() / mClips[i].getPlaySpeed();
            }
            playtime += (long) (mClipPosition / mClips[mClipIndex].getPlaySpeed());
        } catch (Exception e){
            e.printStackTrace();
            playtime = -1;
        }

        return playtime;
    }

    @Override
    public long getCurrentPlayPosition() {
        return mClipPosition;
    }

    @Override
    public int getCurrentWindowIndex() {
        return mClipIndex;
    }

    @Override
    public Clip[] getAllClips() {
        return mClips;
    }

    @Override
    public int setVolume(float vol) {
        if(masterPlayerHandler != null) {
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    _setVolume(vol);
                }
            });
        }

        int currentIndex = getCurrentWindowIndex();
        if(mClips != null && currentIndex >= 0 && currentIndex < mClips.length) {
            mClips[currentIndex].setVolume(vol);
        }

        originVolume = vol;
        return 0;
    }

    @Override
    public int setSpeed(int index, float speed) {
        if(masterPlayerHandler != null) {
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    _setSpeed(speed);
                    mPlaybackParameters = null;
                }
            });
        }

        if(mClips == null || index < 0 || index >= mClips.length){
            return -1;
        }

        float playSpeedOri = mClips[index].getPlaySpeed();
        List<VideoFilter> tmp =  mClips[index].getVideoFilters();
        for(VideoFilter tmpfilter : tmp){
            if(tmpfilter.getType() == 2 &&
                    playSpeedOri > 0 && speed > 0){
                tmpfilter.setStartTime((long) (tmpfilter.getStartTime() * playSpeedOri / speed));
                tmpfilter.setDuration((long) (tmpfilter.getDuration() * playSpeedOri / speed));
            }
        }
        mClips[index].setPlaySpeed(speed);
        return 0;
    }

    @Override
    public void setSpeed(float speed) {
        setSpeed(getCurrentWindowIndex(), speed);
    }

    @Override
    public float getSpeed() {
        if(mPlaybackParameters == null && masterPlayerHandler != null){
            CountDownLatch count = new CountDownLatch(1);
            masterPlayerHandler.post(()-> {
                if(masterPlayer != null) {
                    mPlaybackParameters = masterPlayer.getPlaybackParameters();
                }
                count.countDown();
            });

            try {
                count.await(30, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, "getSpeed interrupted", e);
            }
        }

        if(mPlaybackParameters != null){
            return mPlaybackParameters.speed;
        }

        return 1.f;
    }

    @Override
    public float getClipSpeed(int i) {
        if(i >= 0 && i <= mClips.length -1){
            if(mClips[i] != null){
                return mClips[i].getPlaySpeed();
            }
        }
        return -1;
    }

    @Override
    @Deprecated
    public int setRotation(int i, float reangle) {
        if(mClips == null || i < 0 || i > mClips.length - 1){
            return -1;
        } else {
            mClips[i].setRotation(reangle);
            if(mVGLSurfaceView != null) {
                mVGLSurfaceView.setRotationAngle(reangle);
            }
        }
        return 0;
    }

    @Override
    @Deprecated
    public int setTranslate(float dx, float dy) {
        return setTranslate(dx, dy, true);
    }

    @Override
    public int setTranslate(float dx, float dy, boolean relateVideo) {
        int currentIndex = getCurrentWindowIndex();
        if(mClips == null || currentIndex < 0 || currentIndex > mClips.length - 1){
            return -1;
        }

        for (Clip clip : mClips) {
            clip.setTranslateX(dx);
            clip.setTranslateY(dy);
        }
        if(mVGLSurfaceView != null){
            mVGLSurfaceView.setTranslate(dx, dy, relateVideo);
        }

        return 0;
    }

    @Override
    @Deprecated
    public int setScale(float factor) {
        int currentIndex = getCurrentWindowIndex();

        if(mClips == null || currentIndex < 0 || currentIndex > mClips.length - 1){
            return -1;
        }

        mClips[currentIndex].setScale(factor);

        for(Clip clip : mClips){
            clip.setScale(factor);
        }

        if(mVGLSurfaceView != null){
            mVGLSurfaceView.setScaleFactor(factor);
        }

        return 0;
    }

    @Override
    public String version() {
        return version;
    }

    @Override
    public synchronized void onDestroy() {
        if(releaseExoPlayer() != 0){
            Log.e(TAG, "release exoplayer error");
        }

        if(musicPlayer != null) {
            releaseMusicPlayer();
        }
        if(slavePlayer != null) {
            releaseSlaveExoPlayer();
        }
        if(mVGLSurfaceView != null) {
            mVGLSurfaceView.onDestroy();
        }
    }

    @Override
    public int seekTo(int index, long position) {
        if(masterPlayerHandler != null){
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    _seekTo(index, position, SeekParameters.DEFAULT);
                }
            });
            return 0;
        }

        return -1;
    }

    @Override
    public int seek(long to) {
        if(mCmsDuration == null){
            return -1;
        }

        long total = 0;
        int index = 0;
        while (index < mCmsDuration.size()){
            total += mCmsDuration.get(index);
            if(total < to){
                index++;
            } else {
                break;
            }
        }
        // A target past the end stays in the last window with an offset beyond its length, which
        // _seekTo then clamps to the window duration.
        if(index >= mCmsDuration.size()){
            index = mCmsDuration.size() - 1;
        }
        long offset = mCmsDuration.get(index) - (total - to);

        long finalOffset = offset;
        int finalIndex = index;
        if(masterPlayerHandler != null){
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Music moves to the same timeline point shifted by musicStartTime, but
                        // only when that lies inside the music file; the source is prepared again
                        // before the seek.
                        long musicPosition = to + musicStartTime;
                        _seekTo(finalIndex, finalOffset, SeekParameters.DEFAULT);
                        if(musicPlayer != null && musicPosition > 0 && musicPosition <= musicPlayer.getDuration()){
                            musicPlayer.setSeekParameters(SeekParameters.DEFAULT);
                            if (musicPlayer != null && musicMediaSource != null) {
                                musicPlayer.prepare(musicMediaSource);
                            }
                            musicPlayer.seekTo(musicPosition);
                        }
                    } catch (Exception e){
                        Log.e(TAG, "seek parameters failed");
                        e.printStackTrace();
                    }
                }
            });
            return 0;
        }
        return -1;
    }

    @Override
    public int seekMusicPlayer(long to) {
        if (masterPlayerHandler != null) {
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(musicPlayer != null && to > 0 && to <= musicPlayer.getDuration()){
                            musicPlayer.setSeekParameters(SeekParameters.DEFAULT);
                            musicPlayer.seekTo(to);
                        }
                    } catch (Exception e){
                        Log.e(TAG, "seek Music Player parameters illegal");
                        e.printStackTrace();
                    }
                }
            });
            return 0;
        }
        return -1;
    }

    @Override
    public int seek(long to, int seekMode) {
        if(mCmsDuration == null){
            return -1;
        }

        long total = 0;
        int index = 0;
        while (index < mCmsDuration.size()){
            total += mCmsDuration.get(index);
            if(total < to){
                index++;
            } else {
                break;
            }
        }
        if(index >= mCmsDuration.size()){
            index = mCmsDuration.size() - 1;
        }
        long offset = mCmsDuration.get(index) - (total - to);

        long finalOffset = offset;
        int finalIndex = index;
        if(masterPlayerHandler != null){
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(seekMode == 0) {
                            _seekTo(finalIndex, finalOffset, SeekParameters.DEFAULT);
                        } else {
                            _seekTo(finalIndex, finalOffset, SeekParameters.CLOSEST_SYNC);
                        }

                        long musicPosition = to + musicStartTime;
                        if(musicPlayer != null && musicPosition > 0 && musicPosition <= musicPlayer.getDuration()){
                            musicPlayer.setSeekParameters(SeekParameters.DEFAULT);
                            if (musicPlayer != null && musicMediaSource != null) {
                                musicPlayer.prepare(musicMediaSource);
                            }
                            musicPlayer.seekTo(musicPosition);
                        }
                    } catch (Exception e){
                        Log.e(TAG, "seek parameters failed");
                        e.printStackTrace();
                    }
                }
            });
            return 0;
        }
        return -1;
    }

    @Override
    public int selectColorFilter(String path) {
        ColorFilter colorFilter = new ColorFilter();

        int currentIndex = getCurrentWindowIndex();
        if(mClips == null || currentIndex < 0 || currentIndex > mClips.length - 1){
            return -1;
        }
        colorFilter.setStartTime(0);
        colorFilter.setDuration(mClips[currentIndex].getDuration());
        colorFilter.setIndex(UUID.randomUUID().toString());
        colorFilter.setBitmapPath(path);
        colorFilter.setColorFilter(path);
        colorBitmap = path;

        if(mVGLSurfaceView != null){
            mVGLSurfaceView.setColor(path);
        }

        return 0;
    }

    @Override
    public void stopColorFilter(int i) {

    }

    @Deprecated
    public int selectTransitionFilter(int model, long duration, boolean isReplay) {
        int currentIndex = mClipIndex;
        String msg = "Transition: select model: " + model + " duration: " + duration
                + " clip index: " + currentIndex +" position: " + mClipPosition;

        // The filter starts at the current clip offset and is stored on the clip only when
        // isReplay is false.
        VideoFilter videoFilter = new TransitionFilter();
        videoFilter.setStartTime(mClipPosition);
        videoFilter.setDuration(duration);
        videoFilter.setTransitionModel(model);
        videoFilter.setIndex(UUID.randomUUID().toString());

        if (mClips == null || currentIndex < 0 || currentIndex > mClips.length - 1) {
            return -1;
        }
        if (slavePlayerHandler == null || slavePlayer == null) {
            return -1;
        }

        if (mVGLSurfaceView != null) {
            mVGLSurfaceView.setTransition(model);
        }

        slavePlayerHandler.post(new Runnable() {
            @Override
            public void run() {
                slavePlayer.setPlayWhenReady(true);
            }
        });

        final Timer transitionTimer = new Timer();
        mTransitionTimer = transitionTimer;
        transitionTimer.scheduleAtFixedRate(new TimerTask() {
            int count = 0;

            @Override
            public void run() {
                if (count < duration / 30) {
                    updateTransitionProgress((float) (count * 30) / (float) duration);
                    count++;
                } else {
                    updateTransitionProgress((float) 1.0);

                    if(slavePlayerHandler != null) {
                        slavePlayerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                slavePlayer.stop(true);
                            }
                        });
                    }
                    transitionTimer.cancel();
                    // Clears the shared field only if no newer transition has replaced this timer.
                    if (mTransitionTimer == transitionTimer) {
                        mTransitionTimer = null;
                    }
                }
            }
        }, 0, 30);

        if (!isReplay) {
            mClips[currentIndex].addVideoFilter(videoFilter);
        }
        return 0;
    }

    @Override
    public void prepareTransition(Clip nextClip, long startTime) {
        String msg = "Transition: prepare, " + nextClip.getSource() + " offset: " + startTime;
        String userAgent = Util.getUserAgent(mContext, mContext.getPackageName());
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, userAgent);
        String sourcePath = nextClip.getSource();
        Uri fileUri = Uri.fromFile(new File(sourcePath));
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(1))
                .createMediaSource(fileUri);
        startTransitionPlayer(mediaSource, startTime);
    }

    @Override
    public int addVideoFilterAtTime(VideoFilter videoFilter, long start, long end) {
        TimePosition tStart = new TimePosition(start);
        int startIndex = tStart.getIndex();
        long startOffset = tStart.getOffset();

        TimePosition tEnd = new TimePosition(end);
        int endIndex = tEnd.getIndex();
        long endOffset = tEnd.getOffset();

        if(endIndex < startIndex)
            return -1;

        return addVideoFilters(videoFilter, startIndex ,startOffset, endIndex, endOffset);
    }

    @Override
    public void removeFilter(int start, VideoFilter filter) {
        if(mClips == null){
            return;
        }
        for(Clip clip : mClips){
            List<VideoFilter> filters = clip.getVideoFilters();

            List<VideoFilter> results = new ArrayList<>();
            for(VideoFilter videoFilter : filters){
                if (videoFilter.getType() == 2) {
                    if(videoFilter.equals(filter)){
                        results.add(videoFilter);
                    }
                }
            }
            if(results.size() > 0) {
                for(VideoFilter videoFilter : results){
                    stopAnimationFilter(videoFilter, true);
                }
                filters.removeAll(results);
            }
        }
    }

    private int addVideoFilters(VideoFilter videoFilter, long start, long end) {
        // The result of the index-based addVideoFilters is not returned; 0 follows once the order
        // check passes.
        if(end < start)
            return -1;

        TimePosition tStart = new TimePosition(start);
        int startIndex = tStart.getIndex();
        long startOffset = tStart.getOffset();

        TimePosition tEnd = new TimePosition(end);
        int endIndex = tEnd.getIndex();
        long endOffset = tEnd.getOffset();

        addVideoFilters(videoFilter, startIndex ,startOffset, endIndex, endOffset);
        return 0;
    }

    /**
     * Clones the filter once per clip in the span. Example with durations [4000, 3000, 5000] at
     * speed 1, start index 0 offset 3000 and end index 2 offset 1000: clip 0 gets 3000 + 1000,
     * clip 1 gets 0 + 3000, clip 2 gets 0 + 1000. A clone failure returns -1 and leaves copies
     * already added.
     */
    private int addVideoFilters(VideoFilter videoFilter, int startIndex ,long startOffset, int endIndex, long endOffset){
        if(endIndex < startIndex)
            return -1;

        for(int i = startIndex;i <= endIndex;i++){
            VideoFilter tmp;
            try {
                tmp = (VideoFilter) videoFilter.clone();
                long offset = i == startIndex ? startOffset : 0;
                long duration = i == endIndex ? (endOffset - offset) : (long) ((mClips[i].getDuration() / mClips[i].getPlaySpeed() - offset));
                tmp.setStartTime(offset);
                tmp.setDuration(duration);

                mClips[i].addVideoFilter(tmp);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
        return 0;
    }

    @Override
    public int setSticker(StickerFilter sticker, long startTime, long endTime) {
        if(sticker.getType() == 7){
            sticker.setStickerPath(sticker.getBitmap());
        } else {
            sticker.setStickerPaths(sticker.getBitmaps());
        }
        sticker.setStickerPos(sticker.getPositionX(), sticker.getPositionY());
        sticker.setStickerScale(sticker.getScaleX(), sticker.getScaleY());
        sticker.setStickerRotate(sticker.getRotation());

        return addVideoFilters(sticker, startTime, endTime);
    }

    @Override
    public int setBackgroundBitmap(String path) {
        return setBackgroundBitmap(path, false, true);
    }

    @Override
    public int setBackgroundBitmap(String path, boolean enableAntiAliasing, boolean enableBgAlphaBlend) {
        // Continues when a non-empty path is given or a background already exists, so an empty
        // path can replace an existing one; nothing changes without a view, and the path is stored
        // on the current clip only.
        if(mBackgroundBitmap != null || !TextUtils.isEmpty(path)){
            if(mVGLSurfaceView != null){
                mVGLSurfaceView.setBackgroundBitmap(path, enableAntiAliasing, enableBgAlphaBlend);
                mBackgroundBitmap = path;
                mClips[mClipIndex].setBackgroundPic(mBackgroundBitmap);
            }
        } else {
            return -1;
        }
        return 0;
    }

    @Override
    public int enableBackgroundBlur(boolean enable) {
        return enableBackgroundBlur(enable, true);
    }

    @Override
    public int enableBackgroundBlur(boolean enable, boolean enableAA) {
        if(mVGLSurfaceView != null){
            mVGLSurfaceView.setEnableBlur(enable, enableAA);
            mEnableBlur = enable;
            mClips[mClipIndex].setBackgroundEnableBlur(mEnableBlur);
        }
        return  0;
    }

    @Override
    @Deprecated
    public int setBackgroundSize(int width, int height) {
        return setBackgroundSize(width, height, true);
    }

    @Override
    public int setBackgroundSize(int width, int height, boolean antiAliasing) {
        if(mVGLSurfaceView != null){
            mVGLSurfaceView.setBackgroudSize(width, height, antiAliasing);
            for(Clip clip : mClips){
                clip.setBackgroundWidth(width);
                clip.setBackgroundHeight(height);
            }
            mBackgroundWidth = width;
            mBackgroundHeight = height;
        }
        return 0;
    }

    @Override
    public void setBackgroundRate(float rate) {
        mBackgroundRate = rate;
    }

    /**
     * Maps a timeline time onto mClips using raw durations. Example: durations [4000, 3000] and
     * 5000 give index 1 offset 1000; exactly 4000 gives index 0 offset 4000, so a boundary belongs
     * to the earlier clip; a time past the end gives index equal to mClips.length.
     */
    private class TimePosition{
        private long position;
        private int index;
        private long offset;

        public TimePosition(long p){
            this.position = p;
            this.index = 0;
            this.offset = 0;

            calc();
        }

        private void calc(){
            long totaltime = 0;
            for(Clip clip : mClips){
                if(this.position <= totaltime + clip.getDuration())
                    break;
                totaltime += clip.getDuration();
                index++;
            }
            this.offset = this.position - totaltime;
        }

        public int getIndex(){
            return this.index;
        }

        public long getOffset(){
            return this.offset;
        }
    }

    @Override
    public void setBGMusic(String musicpath, long startTime, String musicId) {
        this.musicPath = musicpath;
        this.musicStartTime = startTime;
        this.musicId = musicId;

        if(mClips != null) {
            mClips[0].setMusicSource(musicPath);
        }
    }

    @Override
    public int setBGMVolume(float vol) {
        if(masterPlayerHandler != null) {
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    _setMusicVolume(vol);
                }
            });
        }

        if(mClips != null){
            musicVolume = vol;
            mClips[0].setMusicVol(vol);
        }
        return 0;
    }

    @Override
    public void startMusicPlayer() {
        String userAgent = Util.getUserAgent(mContext, mContext.getPackageName());
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, userAgent);
        if(musicPath != null) {
            Uri fileUri = Uri.fromFile(new File(musicPath));
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(1))
                    .createMediaSource(fileUri);
            if (mediaSource != null) {
                musicMediaSource = mediaSource;
                if (masterPlayerHandler != null) {
                    masterPlayerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            _createMusicPlayer(mediaSource, musicStartTime);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void startMusicPlayer(long startTime) {
        String userAgent = Util.getUserAgent(mContext, mContext.getPackageName());
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, userAgent);
        if(musicPath != null) {
            Uri fileUri = Uri.fromFile(new File(musicPath));
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(1))
                    .createMediaSource(fileUri);
            if (mediaSource != null) {
                musicMediaSource = mediaSource;
                if (masterPlayerHandler != null) {
                    masterPlayerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            _createMusicPlayer(mediaSource, startTime);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int stopMusicPlayer() {
        if (masterPlayerHandler != null) {
            masterPlayerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(musicPlayer != null) {
                        _stopMusicPlayer(true);
                        if(musicPath == null) {
                            musicMediaSource = null;
                        }
                    }
                }
            });
            return 0;
        }
        return -1;
    }

    @Override
    public void setMediaSources(List<Clip> clips,boolean isFromEditSDK) {
        synchronized (this) {
            String msg = "setMediaSource isSplit: " + isFromEditSDK;
            if (isFromEditSDK) {
                mClips = clips.toArray(new Clip[clips.size()]);
                return;
            }

            String str;
            for(int i = 0; i < clips.size() ; i++) {
                str = "source: " + clips.get(i).getSource() + " starttime: " + clips.get(i).getStartTime()
                        + " duration: " + clips.get(i).getDuration();
            }
            MediaSource[] mediaSources = new MediaSource[clips.size()];
            mClips = clips.toArray(new Clip[clips.size()]);
            mCms = new ConcatenatingMediaSource(false);
            String userAgent = Util.getUserAgent(mContext, mContext.getPackageName());
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, userAgent);
            List<Clip> tmpClips = mergeClips(clips);
            for(int i = 0; i < tmpClips.size(); i++) {
                str = "source: " + tmpClips.get(i).getSource() + " starttime: " + tmpClips.get(i).getStartTime()
                        + " duration: " + tmpClips.get(i).getDuration();
            }
            try {
                mCmsDuration = new ArrayList<>();
                for (int i = 0; i < tmpClips.size(); i++) {
                    String sourcePath = tmpClips.get(i).getSource();
                    Uri fileUri = Uri.fromFile(new File(sourcePath));
                    mediaSources[i] = new ProgressiveMediaSource.Factory(dataSourceFactory)
                            .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(1))
                            .createMediaSource(fileUri);

                    ClippingMediaSource clippingMediaSource = new ClippingMediaSource(mediaSources[i],
                            1000 * tmpClips.get(i).getStartTime(),
                            1000 * tmpClips.get(i).getStartTime() + 1000 * tmpClips.get(i).getDuration());

                    // Here the duration is added before the source, so a failure in addMediaSource
                    // would leave one more duration than windows.
                    mCmsDuration.add(tmpClips.get(i).getDuration());
                    mCms.addMediaSource(clippingMediaSource);
                }

                mTotalTime = getTotalTime();

                if (masterPlayerHandler != null) {
                    masterPlayerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCms != null && masterPlayer != null) {
                                masterPlayer.prepare(mCms);
                                masterPlayer.setPlayWhenReady(false);
                                if(musicPlayer != null && musicMediaSource != null) {
                                    musicPlayer.prepare(musicMediaSource);
                                    if(musicStartTime > 0) {
                                        musicPlayer.setSeekParameters(SeekParameters.DEFAULT);
                                        musicPlayer.seekTo(musicStartTime);
                                    }
                                    musicPlayer.setPlayWhenReady(false);
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                Log.e(TAG, "create ConcatenatingMediaSource exception:");
            }
        }
    }

    @Override
    public int replay() {
        return 0;
    }

    @Override
    public int autoReplay(boolean autoReplay) {
        return 0;
    }

    @Override
    public VideoFilter selectAnimationFilter(int type, boolean isReplay) {
        String msg = "onSelectAnimationFilter type: " + type + " isReplay: " + isReplay;

        if(mVGLSurfaceView != null){
            mVGLSurfaceView.setAnimation(type);
            if(mTimer == null){
                mTimer = new Timer();
            }
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                }
            }, 0, 30);
        }

        if(!isReplay) {
            VideoFilter animationFilter = new AnimationFilter();
            animationFilter.setStartTime(getCurrentPlayPosition());
            animationFilter.setIndex(UUID.randomUUID().toString());
            ((AnimationFilter)animationFilter).setAnimationType(type);

            int currentIndex = getCurrentWindowIndex();
            if (mClips != null && currentIndex >= 0 && currentIndex <= mClips.length - 1) {
                mClips[currentIndex].addVideoFilter(animationFilter);
                return animationFilter;
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    @Override
    public VideoFilter selectAnimationFilter(int type) {
        String msg = "onSelectAnimationFilter type: " + type;

        VideoFilter animationFilter = new AnimationFilter();
        animationFilter.setStartTime(getCurrentPlayPosition());
        animationFilter.setIndex(UUID.randomUUID().toString());
        ((AnimationFilter)animationFilter).setAnimationType(type);
        ((AnimationFilter)animationFilter).setAnimation(type);

        if(mVGLSurfaceView != null){
            mVGLSurfaceView.setAnimation(type);
            if(mTimer == null){
                mTimer = new Timer();
            }
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                }
            }, 0, 30);
        }

        int currentIndex = getCurrentWindowIndex();
        if (mClips != null && currentIndex >= 0 && currentIndex <= mClips.length - 1) {
            mClips[currentIndex].addVideoFilter(animationFilter);
            return animationFilter;
        }

        return null;
    }

    @Override
    public int stopAnimationFilter(VideoFilter videoFilter) {
        return 0;
    }

    @Deprecated
    public void stopAnimationFilter(VideoFilter videoFilter, boolean isReplay) {
        String msg = "onStopAnimationFilter, isReplay: " + isReplay;
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }

        if(isReplay && mVGLSurfaceView != null){
            mVGLSurfaceView.setAnimation(0);
            return;
        }

        int currentIndex = getCurrentWindowIndex();
        long currentPosition = getCurrentPlayPosition();
        if(mClips == null || currentIndex < 0 || currentIndex > mClips.length - 1){

        } else {
            long oStart = 0;
            long oEnd = 0;
            int startIndex = 0;
            VideoFilter cloneFilter = null;

            for(int i = 0;i <= currentIndex;i++){
                List<VideoFilter> tmpFs = mClips[i].getVideoFilters();
                for(VideoFilter tmp : tmpFs){
                    if(tmp.getType() == 2 && tmp.equals(videoFilter)){
                        oStart = tmp.getStartTime();

                        cloneFilter = tmp;

                        mClips[i].removeVideoFilter(tmp);

                        startIndex = i;

                        break;
                    }
                }
            }

            oStart = toPlayTime(startIndex, oStart);
            oEnd = toPlayTime(currentIndex, currentPosition);

            if(cloneFilter != null){
                addVideoFilters(cloneFilter, oStart, oEnd);
            }

            if(mVGLSurfaceView != null){
                mVGLSurfaceView.setAnimation(0);
            }
        }
    }

    @Override
    public void setVideoScaleRatio(float scaleRatioX, float scaleRatioY) {
        if(mVGLSurfaceView != null){
            mVGLSurfaceView.setVideoScaleRatio(scaleRatioX, scaleRatioY);
        }
    }

    private int getVideoRotation(String path) {

        int rotation = 0;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            if(Build.VERSION.SDK_INT >= 17){
                String rotationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                rotation = Integer.parseInt(rotationStr);
            }

            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Only the output width and height are taken from the argument. A file that can't be opened is
     * logged and, as other IOExceptions, passed on to the caller.
     */
    @Override
    public void exportToJsonFile(String path, LannetroEditorConfig lannetroEditorConfig) throws IOException {
        // The config is built from what the editor recorded; the argument only supplies output
        // width and height.
        LannetroEditorConfig config = new LannetroEditorConfig(musicPath, mBackgroundBitmap, colorBitmap, mEnableBlur, mBackgroundRate, mClips);
        config.setBgMusicStartTime(musicStartTime);
        config.setBgMusicId(musicId);
        config.setBgMusicVolume(musicVolume);
        config.setOriginVolume(originVolume);
        config.setBackgroundBitmap(mBackgroundBitmap);
        config.setEnableBlur(mEnableBlur);
        config.setBackgroundWidth(mBackgroundWidth);
        config.setBackgroundHeight(mBackgroundHeight);
        if (lannetroEditorConfig != null) {
            config.setOutputWidth(lannetroEditorConfig.getOutputWidth());
            config.setOutputHeight(lannetroEditorConfig.getOutputHeight());
        }
        String str = config.exportJson();
        try (FileOutputStream fos = new FileOutputStream(path)){
            // Written as UTF-8 bytes, replacing any existing file at path.
            fos.write(str.getBytes(Charset.forName("UTF-8")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public String exportToJson() {
        LannetroEditorConfig config = new LannetroEditorConfig(musicPath, mBackgroundBitmap, colorBitmap, mEnableBlur, mBackgroundRate, mClips);
        return config.exportJson();
    }

    @Override
    public GLSurfaceView getView() {
        return mVGLSurfaceView;
    }
}
