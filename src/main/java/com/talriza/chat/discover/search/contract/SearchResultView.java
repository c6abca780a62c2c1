/*
 * Callbacks mirror SearchResultListener's exactly, so a presenter can hand a model's answer
 * straight on, lists and delegate included.
 */
package com.talriza.chat.discover.search.contract;

import com.lannetro.common.me.bean.AfMusicColletInfo;
import com.lannetro.common.me.bean.AfUserInfo;
import com.talriza.chat.ui.activity.home.bean.AfDuetInfo;
import com.talriza.chat.ui.activity.home.bean.AfInvestInfo;

import java.util.List;

/** The search results as their presenter sees them. */
public interface SearchResultView {
    void onResultsLoaded(List<AfUserInfo> user, List<AfInvestInfo> video, List<AfMusicColletInfo> sound, List<AfDuetInfo> duet, Object delegate);

    void onResultsError(int type, int errorCode, String response, Object delegate);
}
