/*
 * Passes search requests from a SearchView to a SearchModel and sends the model's suggestion,
 * banner and error callbacks back to the view. The constructor builds one model with an anonymous
 * listener. Each callback checks isViewAttached first, so results that arrive after the view
 * detaches are dropped.
 */
package com.talriza.chat.discover.common.protocal.impl;

import com.talriza.chat.base.presenter.BasePresenter;
import com.talriza.chat.discover.common.bean.AfBannerInfo;
import com.talriza.chat.discover.search.contract.SearchListener;
import com.talriza.chat.discover.search.contract.SearchView;

import java.util.List;

public class SearchPresenter extends BasePresenter<SearchView> {
    private SearchModel searchModel;

    public SearchPresenter() {
        searchModel = new SearchModel(new SearchListener() {
            @Override
            public void onSuggestionsLoaded(String json) {
                if (isViewAttached())
                    getView().onSuggestionsLoaded(json);
            }

            @Override
            public void onBannersLoaded(List<AfBannerInfo> bannerList) {
                if (isViewAttached())
                    getView().onBannersLoaded(bannerList);
            }

            @Override
            public void onError(int errorCode, String json) {
                if (isViewAttached())
                    getView().onError(errorCode, json);
            }
        });
    }

    /**
     * Calls made while no view is attached are ignored rather than queued, so the view must be
     * attached before search is called.
     */
    public void search(String query, boolean refresh) {
        if (isViewAttached()) {
            searchModel.search(query, refresh);
        }
    }
}
