package com.talriza.chat.discover.common.bean;

/**
 * A failed leaderboard request: type 92 the board, 93 a creator's videos, 94 a user's duets;
 * code -99 means no network.
 */
public class RankStatusEvent {
    public final int type;
    public final int code;
    public final String message;

    public RankStatusEvent(int type, int code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }
}
