package com.talriza.chat.core.ui;

/**
 * Told by a page of a pager when the user is done with it (code, the page's message, extra data).
 */
public interface PreviewCallbackListener {
    void onCallback(int code, int msg, Object ext);
}
