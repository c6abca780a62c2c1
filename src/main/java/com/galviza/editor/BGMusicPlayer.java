/*
 * Plays a background music file from a local path with ExoPlayer and keeps the music settings (id,
 * path, start offset, music volume, origin volume) as plain state. startMusicPlayer must run
 * first: it builds a media source for the file and, through createMusicPlayer, creates the player
 * if needed, prepares it, seeks to the start offset and leaves it paused. play, pause, resume,
 * seek, setSpeed, setVolume and stop act on that player and do nothing while it is null.
 * releaseMusicPlayer frees the player, after which startMusicPlayer can build a new one. The
 * stored volumes are only held and returned; no method here applies them to the player.
 */
package com.galviza.editor;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

class BGMusicPlayer {

    private static final String TAG = "BGMusicPlayer";

    private Context mContext;
    private SimpleExoPlayer player;
    private String musicPath;
    private String musicId;
    private long musicStartTime;
    private float musicVolume;
    private float originVolume;

    public BGMusicPlayer(Context context, String musicPath, long musicStartTime, String musicId, float musicVolume, float originVolume) {
        mContext = context;
        this.musicPath = musicPath;
        this.musicStartTime = musicStartTime;
        this.musicId = musicId;
        this.musicVolume = musicVolume;
        this.originVolume = originVolume;
    }

    /**
     * Reuses an existing player and builds one only when none exists; with a null source the
     * player is created but never prepared.
     */
    private void createMusicPlayer(MediaSource audio, long seekTime) {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(
                    mContext.getApplicationContext(),
                    new DefaultRenderersFactory(mContext.getApplicationContext()))
                    .setTrackSelector(new DefaultTrackSelector(mContext, new AdaptiveTrackSelection.Factory())).build();
        }
        if (audio == null) {
            return;
        }
        player.prepare(audio);
        // A start time of zero or less skips the seek, so playback begins at the start of the
        // file; EXACT makes the seek land on the requested position rather than a nearby sync
        // point.
        if (seekTime > 0) {
            player.setSeekParameters(SeekParameters.EXACT);
            player.seekTo(seekTime);
        }
        // 是否自动启动播放
        player.setPlayWhenReady(false);
    }

    public String getMusicId() {
        return musicId;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public long getMusicStartTime() {
        return musicStartTime;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public float getOriginVolume() {
        return originVolume;
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Stops, then releases; nulling the field turns later calls into no-ops and lets
     * startMusicPlayer create a fresh player.
     */
    public void releaseMusicPlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Does the same as play.
     */
    public void resume() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Position is in milliseconds, as ExoPlayer's seekTo expects; any exception is logged and
     * swallowed, so a failed seek leaves playback where it was.
     */
    public void seek(long position) {
        if (player != null) {
            try {
                player.setSeekParameters(SeekParameters.EXACT);
                player.seekTo(position);
            } catch (Exception e) {
                Log.e(TAG, "BGMusicPlayer seek parameters failed");
                e.printStackTrace();
            }
        }
    }

    public void setMusicId(String id) {
        this.musicId = id;
    }

    public void setMusicPath(String path) {
        this.musicPath = path;
    }

    public void setMusicStartTime(long time) {
        this.musicStartTime = time;
    }

    public void setMusicVolume(float volume) {
        this.musicVolume = volume;
    }

    public void setOriginVolume(float volume) {
        this.originVolume = volume;
    }

    /**
     * For example, 2.0 plays the music twice as fast and 0.5 at half speed.
     */
    public void setSpeed(float speed) {
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * Does nothing when musicPath is null; the path is turned into a file URI, so it must name a
     * local file.
     */
    public void startMusicPlayer() {
        String userAgent =
                Util.getUserAgent(mContext, mContext.getPackageName());
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(mContext, userAgent);
        if (musicPath != null) {
            Uri uri = Uri.fromFile(new File(musicPath));
            // The load error policy's argument sets the minimum number of load retries to 1.
            MediaSource mediaSource =
                    new ProgressiveMediaSource.Factory(mediaDataSourceFactory).setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(1)).createMediaSource(MediaItem.fromUri(uri));
            createMusicPlayer(mediaSource, musicStartTime);
        }
    }

    /**
     * Unlike releaseMusicPlayer this keeps the player object.
     */
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }
}
