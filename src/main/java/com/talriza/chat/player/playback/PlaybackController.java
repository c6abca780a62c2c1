package com.talriza.chat.player.playback;

/**
 * Lets whoever shows the playing video be told to pause it (the player screen, when it goes away).
 */
public final class PlaybackController {
    private static final PlaybackController INSTANCE = new PlaybackController();
    private Callback callback;

    public interface Callback {
        void onPausePlayback();
    }

    private PlaybackController() {
    }

    public static PlaybackController getInstance() {
        return INSTANCE;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void pausePlayback() {
        if (callback != null) {
            callback.onPausePlayback();
        }
    }
}
