package com.talriza.chat.collect.common.protocal.impl;

import com.talriza.chat.collect.common.protocal.MusicCollectListener;

/** Server calls of the collected-music screen; results go to its listener. */
public class MusicCollectProtocol {
    private final MusicCollectListener listener;

    public MusicCollectProtocol(MusicCollectListener listener) {
        this.listener = listener;
    }
}
