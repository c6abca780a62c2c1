package com.talriza.chat.collect.common.protocal;

import com.lannetro.common.me.bean.AfVideoInfo;
import com.talriza.chat.data.bean.GalasInfo;
import com.talriza.chat.ui.activity.home.bean.AfDuetInfo;
import com.talriza.chat.ui.activity.home.bean.AfInvestInfo;

import java.util.List;

/**
 * Server calls of the hashtag (invest) and duet pages; results come back to the {@link Listener}.
 */
public interface InvestProtocol {
    void loadInvestPage(String action, int count, int view);

    void deleteInvest(String id);

    void fetchInvest(String action);

    void cancelCollect(String id);

    /** The hashtag's details (request 27). */
    void loadInvestDetail(String id);

    /** The duet's details (request 72). */
    void loadDuetDetail(String duetVideoId);

    /** Whether the signed-in user follows {@code userId}. */
    void checkFollowStatus(String userId);

    void follow(String userId);

    /** The share link of a hashtag or duet; {@code type} comes back with it. */
    void requestShareUrl(String id, int type, int shareSource);

    interface Listener {
        void onItemChanged(String action, int position);

        void onInvestLoaded(AfInvestInfo item);

        void onError(int view, String errorMsg);

        void onError(int view, String errorMsg, int position);

        void onActionSuccess(String action);

        void onLoadComplete(boolean fromInsert);

        void onGalasUpdated(GalasInfo info);

        void onDuetLoaded(AfDuetInfo duetInfo);

        void onVideosLoaded(List<AfVideoInfo> videoInfos, boolean isMore);

        void onFollowStateChecked(boolean follow);

        void onFollowSuccess(String userId);

        void onShareUrlLoaded(String url, int type);
    }
}
