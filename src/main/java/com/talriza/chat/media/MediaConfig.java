package com.talriza.chat.media;

/**
 * Media settings chosen at start: the decoder mode and the number of players kept ready.
 */
public final class MediaConfig {
    public static final MediaConfig INSTANCE = new MediaConfig();
    private int decodeMode;
    private int playerCount;

    private MediaConfig() {
    }

    public void setup(int decodeMode, int playerCount) {
        this.decodeMode = decodeMode;
        this.playerCount = playerCount;
    }

    public int getDecodeMode() {
        return decodeMode;
    }

    public int getPlayerCount() {
        return playerCount;
    }
}
