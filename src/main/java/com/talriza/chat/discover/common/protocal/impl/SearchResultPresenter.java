/*
 * Runs result searches for a SearchResultView through a SearchResultModel and allows only one
 * request in flight at a time. The searching flag is set when a request goes to the model and is
 * cleared by either listener callback. Each search must therefore end in onResultsLoaded or
 * onResultsError before another can start.
 */
package com.talriza.chat.discover.common.protocal.impl;

import com.lannetro.common.me.bean.AfMusicColletInfo;
import com.lannetro.common.me.bean.AfUserInfo;
import com.talriza.chat.base.presenter.BasePresenter;
import com.talriza.chat.discover.search.contract.SearchResultListener;
import com.talriza.chat.discover.search.contract.SearchResultView;
import com.talriza.chat.ui.activity.home.bean.AfDuetInfo;
import com.talriza.chat.ui.activity.home.bean.AfInvestInfo;

import java.util.List;

public class SearchResultPresenter extends BasePresenter<SearchResultView> {
    private SearchResultModel resultModel;
    /**
     * Both callbacks clear this even when the view has detached, so a late response still unblocks
     * the next search.
     */
    private boolean searching = false;

    public SearchResultPresenter() {
        resultModel = new SearchResultModel(new SearchResultListener() {
            @Override
            public void onResultsLoaded(List<AfUserInfo> user, List<AfInvestInfo> video, List<AfMusicColletInfo> sound, List<AfDuetInfo> duet, Object delegate) {
                searching = false;
                if (isViewAttached())
                    getView().onResultsLoaded(user, video, sound, duet, delegate);
            }

            @Override
            public void onResultsError(int type, int errorCode, String response, Object delegate) {
                searching = false;
                if (isViewAttached())
                    getView().onResultsError(type, errorCode, response, delegate);

            }
        });
    }

    public void search(String query, int type, int pitch, long traceId) {
        // A call made while a search is pending is dropped, not queued.
        if (searching) return;
        // The flag is set only when the request is actually sent; with no view attached, nothing
        // changes.
        if (isViewAttached()) {
            searching = true;
            resultModel.search(query, type, pitch, traceId);
        }
    }
}
