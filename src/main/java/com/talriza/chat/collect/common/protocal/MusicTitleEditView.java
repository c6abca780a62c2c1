package com.talriza.chat.collect.common.protocal;

/** A screen that renames a piece of music, as its presenter sees it. */
public interface MusicTitleEditView {
    void onTitleUpdated();

    void onError(int view, String errorMsg);
}
