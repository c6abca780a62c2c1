package com.talriza.chat.discover.search.contract;

import com.talriza.chat.discover.common.bean.AfBannerInfo;

import java.util.List;

/** The search page as its presenter sees it. */
public interface SearchView {
    void onSuggestionsLoaded(String json);

    void onBannersLoaded(List<AfBannerInfo> bannerList);

    void onError(int errorCode, String json);
}
