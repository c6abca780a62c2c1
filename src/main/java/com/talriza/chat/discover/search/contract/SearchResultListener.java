package com.talriza.chat.discover.search.contract;

import com.lannetro.common.me.bean.AfMusicColletInfo;
import com.lannetro.common.me.bean.AfUserInfo;
import com.talriza.chat.ui.activity.home.bean.AfDuetInfo;
import com.talriza.chat.ui.activity.home.bean.AfInvestInfo;

import java.util.List;

/** What a search finds: users, hashtags, sounds and duets; delegate is the search's parameters. */
public interface SearchResultListener {
    void onResultsLoaded(List<AfUserInfo> user, List<AfInvestInfo> video, List<AfMusicColletInfo> sound, List<AfDuetInfo> duet, Object delegate);

    void onResultsError(int type, int errorCode, String response, Object delegate);
}
