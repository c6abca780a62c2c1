/*
 * Keeps at most one MediaPlayer for the whole process. play releases any current player, then
 * prepares the new file synchronously and starts it. stop releases the player and clears the
 * field, so isPlaying then reads false.
 */
package com.talriza.chat.helper;

import android.media.MediaPlayer;

/** Plays one local music file at a time (a hashtag's or duet's sound). */
public final class MusicPlayer {
    private static final MusicPlayer INSTANCE = new MusicPlayer();
    private MediaPlayer player;

    public static MusicPlayer getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void play(String path, boolean loop, MediaPlayer.OnCompletionListener listener) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(loop);
            player.setOnCompletionListener(listener);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // A bad path or a failed prepare releases the half-made player, so nothing plays and
            // no error reaches the caller.
            stop();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
