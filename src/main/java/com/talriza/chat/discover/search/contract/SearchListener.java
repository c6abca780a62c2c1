package com.talriza.chat.discover.search.contract;

import com.talriza.chat.discover.common.bean.AfBannerInfo;

import java.util.List;

/** What the search page's model reports: suggestions for the typed word, the banners, errors. */
public interface SearchListener {
    void onSuggestionsLoaded(String json);

    void onBannersLoaded(List<AfBannerInfo> bannerList);

    void onError(int errorCode, String json);
}
