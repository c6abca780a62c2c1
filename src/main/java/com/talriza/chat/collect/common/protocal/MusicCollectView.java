package com.talriza.chat.collect.common.protocal;

import com.lannetro.common.me.bean.AfMusicColletInfo;

/** A screen of collected music, as its presenter sees it. */
public interface MusicCollectView {
    void onMusicCollectLoaded(AfMusicColletInfo musicColletInfo);

    void onEmpty();

    void onError(int view, String errorMsg, int position);

    void onItemChanged(String action, int position);

    void onItemRemoved(String action);

    void onActionSuccess(String action);

    void onLoadComplete(boolean fromInsert);
}
