package com.talriza.chat.collect.common.protocal.impl;

import com.talriza.chat.collect.common.protocal.MusicTitleEditListener;

/** Server calls of renaming a piece of music; results go to its listener. */
public class MusicTitleEditProtocol {
    private final MusicTitleEditListener listener;

    public MusicTitleEditProtocol(MusicTitleEditListener listener) {
        this.listener = listener;
    }
}
