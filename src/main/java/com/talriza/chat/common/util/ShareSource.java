package com.talriza.chat.common.util;

/**
 * What a share link is made for; sent to the server as share_h5_type.
 */
public final class ShareSource {
    public static final int INVEST = 1;
    public static final int HASHTAG = 2;
    public static final int DUET = 3;
    public static final int USER = 4;

    private ShareSource() {
    }
}
