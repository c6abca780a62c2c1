package com.galviza.editor;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.d1;
import com.google.android.exoplayer2.d2.v;
import com.google.android.exoplayer2.d2.y;
import com.google.android.exoplayer2.e2.k0;
import com.google.android.exoplayer2.l0;
import com.google.android.exoplayer2.n0;
import com.google.android.exoplayer2.p1;
import com.google.android.exoplayer2.q1;
import com.google.android.exoplayer2.source.e0;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.d_2;

import java.io.File;

/**
 * The settings fields live apart from the player, so they can be read and changed while no player
 * exists. Every playback call is a no-op until startMusicPlayer() creates a player and again after
 * releaseMusicPlayer().
 */
class BGMusicPlayer {

    private static final String TAG = "BGMusicPlayer";

    private Context mContext;
    private q1 player;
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
     * The player is built once and reused on later starts. A null source returns after creation,
     * so no source is set.
     */
    private void createMusicPlayer(e0 audio, long seekTime) {
        if (player == null) {
            player = n0.a(
                    mContext.getApplicationContext(),
                    new l0(mContext.getApplicationContext()),
                    new DefaultTrackSelector(new d_2.d_3()));
        }
        if (audio == null) {
            return;
        }
        player.S0(audio);
        // Only a positive seekTime seeks; 0 or a negative value skips the seek.
        if (seekTime > 0) {
            player.c1(p1.a);
            player.Z(seekTime);
        }
        // 是否自动启动播放
        player.x(false);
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
            player.x(false);
        }
    }

    public void play() {
        if (player != null) {
            player.x(true);
        }
    }

    /**
     * Nulling player makes the other calls no-ops and lets the next start build a new player.
     */
    public void releaseMusicPlayer() {
        if (player != null) {
            player.j(true);
            player.U0();
            player = null;
        }
    }

    /**
     * This makes the same call as play().
     */
    public void resume() {
        if (player != null) {
            player.x(true);
        }
    }

    /**
     * Exceptions here are logged and swallowed, so the caller never sees a failed seek.
     */
    public void seek(long position) {
        if (player != null) {
            try {
                player.c1(p1.a);
                player.Z(position);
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

    public void setSpeed(float speed) {
        if (player != null) {
            player.b1(new d1(speed));
        }
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.h1(volume);
        }
    }

    /**
     * This does nothing when musicPath is null. Otherwise musicPath is taken as a local file path,
     * and musicStartTime is passed on as the seek position.
     */
    public void startMusicPlayer() {
        String userAgent =
                k0.a0(mContext, mContext.getPackageName());
        v mediaDataSourceFactory = new v(mContext, userAgent);
        if (musicPath != null) {
            Uri uri = Uri.fromFile(new File(musicPath));
            e0 mediaSource =
                    new com.google.android.exoplayer2.source.v.b_2(mediaDataSourceFactory).e(new y(1)).a(uri);
            createMusicPlayer(mediaSource, musicStartTime);
        }
    }

    /**
     * Unlike releaseMusicPlayer(), this keeps the player object, so play() and resume() still
     * reach it afterwards.
     */
    public void stop() {
        if (player != null) {
            player.j(true);
        }
    }
}
