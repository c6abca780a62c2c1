/*
 * Callbacks through which the collected-music protocol reports loaded data, an empty result,
 * failures with a view code, and per-item changes back to its owner.
 */
package com.talriza.chat.collect.common.protocal;

import com.lannetro.common.me.bean.AfMusicColletInfo;

/** Results of {@link com.talriza.chat.collect.common.protocal.impl.MusicCollectProtocol}. */
public interface MusicCollectListener {
    void onMusicCollectLoaded(AfMusicColletInfo musicColletInfo);

    void onEmpty();

    void onError(int view, String errorMsg);

    void onItemChanged(String action, int position);

    void onItemRemoved(String action);

    void onActionSuccess(String action);

    void onLoadComplete(boolean fromInsert);
}
