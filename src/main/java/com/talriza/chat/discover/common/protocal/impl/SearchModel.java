/*
 * Sends up to two independent requests per call and reports both to one listener. Banners are
 * fetched when refresh is set, and suggestions when the word is not empty; with neither, nothing
 * is sent.
 */
package com.talriza.chat.discover.common.protocal.impl;

import android.text.TextUtils;

import com.talriza.chat.discover.search.contract.SearchListener;
import com.talriza.chat.net.UseOkHttp;

/**
 * Asks the server for the search page: banners on a refresh, suggestions for the typed word.
 */
public class SearchModel {
    private static final int SUGGESTION_COUNT = 10;
    private final SearchListener listener;

    public SearchModel(SearchListener listener) {
        this.listener = listener;
    }

    public void search(String query, boolean refresh) {
        if (refresh) {
            new UseOkHttp().getBannerList(listener::onBannersLoaded,
                    (code, message) -> listener.onError(code, message));
        }
        if (!TextUtils.isEmpty(query)) {
            // Suggestions reuse the search endpoint with type 0 (all), ten per kind and page 0. A
            // non-zero code or a body that is not a string counts as an error.
            new UseOkHttp().searchList(query, 0, SUGGESTION_COUNT, 0, (what, code, msg, data, extra) -> {
                if (code == 0 && data instanceof String) {
                    listener.onSuggestionsLoaded((String) data);
                } else {
                    listener.onError(code, msg);
                }
            });
        }
    }
}
