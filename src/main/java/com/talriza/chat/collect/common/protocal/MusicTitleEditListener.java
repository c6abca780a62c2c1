/*
 * Callbacks for a rename: one on success, one with a view code and message on failure.
 */
package com.talriza.chat.collect.common.protocal;

/** Results of {@link com.talriza.chat.collect.common.protocal.impl.MusicTitleEditProtocol}. */
public interface MusicTitleEditListener {
    void onTitleUpdated();

    void onError(int view, String errorMsg);
}
