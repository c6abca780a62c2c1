package com.galviza.mctranscoder.internal;

import android.util.Log;

/**
 * The transcoder's logger, one per tag.
 */
public class Logger {
    private final String mTag;

    public Logger(String tag) {
        mTag = tag;
    }

    public void v(String message) {
        Log.v(mTag, message);
    }
}
