/*
 * Keeps at most one ExoPlayer. play builds it on first use with repeat-all, then loads the given
 * file, prepares it and starts playback. release frees it, and the next play builds a new one.
 */
package com.talriza.chat.system.player.album;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

/**
 * The one player of the local album screens: plays a file on repeat until released.
 */
public class AlbumPlayerManager {
    private static final AlbumPlayerManager INSTANCE = new AlbumPlayerManager();
    private ExoPlayer player;

    public static AlbumPlayerManager getInstance() {
        return INSTANCE;
    }

    public ExoPlayer play(Context context, String path) {
        if (player == null) {
            // Built with the application context so the long-lived player does not hold on to an
            // activity.
            player = new ExoPlayer.Builder(context.getApplicationContext()).build();
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
        }
        // Replaces whatever item was loaded, so every caller of play shares one player and only
        // the latest path plays.
        player.setMediaItem(MediaItem.fromUri(path));
        player.prepare();
        player.setPlayWhenReady(true);
        return player;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
