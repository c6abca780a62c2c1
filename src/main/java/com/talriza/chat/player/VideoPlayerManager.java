/*
 * Drives one ExoPlayer that loops the current url into a TextureView and reports readiness and
 * errors through a Callback. The player is built lazily on the first play and reused for later
 * urls, while pause and resume only toggle play-when-ready. create hands out a process-wide
 * instance kept in a static field, whereas the public constructor gives a separate one. release
 * stops playback and, when asked, frees the player and clears the shared instance, so the next
 * create builds a new one.
 */
package com.talriza.chat.player;

import android.content.Context;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * Plays the player screen's current video into a texture view, looping. With the shared manager
 * (create) the ExoPlayer outlives the screen; release(context, true) frees it.
 */
public class VideoPlayerManager {
    /**
     * Read and written only under the class lock, in create and in release.
     */
    private static VideoPlayerManager shared;

    private final Context context;
    private ExoPlayer player;
    private String url;
    private Callback callback;

    public interface Callback {
        void onPlaying(String url);

        void onError(String url, String message);
    }

    public VideoPlayerManager(Context context) {
        // The application context is kept so that a long-lived shared instance holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized VideoPlayerManager create(Context context) {
        if (shared == null) {
            shared = new VideoPlayerManager(context);
        }
        return shared;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        // True while buffering or ready with play-when-ready set; an idle or never-created player
        // gives false.
        return player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_IDLE;
    }

    public void play(String url, TextureView view) {
        if (player == null) {
            player = new ExoPlayer.Builder(context).build();
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            // The listener is added once, together with the player. It reads the url field when it
            // fires, so after play switches urls the callback names the new one.
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // STATE_READY is reported on each return to ready, so onPlaying can fire again
                    // after buffering, not only at the start.
                    if (state == Player.STATE_READY && callback != null) {
                        callback.onPlaying(VideoPlayerManager.this.url);
                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    if (callback != null) {
                        callback.onError(VideoPlayerManager.this.url, error.getMessage());
                    }
                }
            });
        }
        // The url is set before the media item, so any callback from this load reports the new
        // url.
        this.url = url;
        player.setVideoTextureView(view);
        // A new item replaces whatever was playing, and prepare with play-when-ready starts
        // loading and playing it.
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void resume() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Stops playback; {@code release} also frees the player (the shared one stays otherwise).
     */
    public void release(Context context, boolean release) {
        if (player == null) {
            return;
        }
        // stop keeps the player for a later play; only release true drops it.
        player.stop();
        if (release) {
            player.release();
            player = null;
            // Only the shared instance clears the static field, so releasing a separate manager
            // leaves the shared one in place.
            synchronized (VideoPlayerManager.class) {
                if (shared == this) {
                    shared = null;
                }
            }
        }
    }
}
