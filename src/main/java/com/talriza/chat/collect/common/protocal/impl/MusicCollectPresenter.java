/*
 * Relays results from a MusicCollectProtocol to a MusicCollectView. The protocol is created in the
 * constructor with a listener whose callbacks each forward to the view only while one is attached.
 * Callbacks that arrive after the view detaches are discarded.
 */
package com.talriza.chat.collect.common.protocal.impl;

import com.lannetro.common.me.bean.AfMusicColletInfo;
import com.talriza.chat.base.presenter.BasePresenter;
import com.talriza.chat.collect.common.protocal.MusicCollectListener;
import com.talriza.chat.collect.common.protocal.MusicCollectView;

public class MusicCollectPresenter extends BasePresenter<MusicCollectView> {
    private MusicCollectProtocol collectProtocol;

    public MusicCollectPresenter() {
        collectProtocol = new MusicCollectProtocol(new MusicCollectListener() {
            @Override
            public void onMusicCollectLoaded(AfMusicColletInfo musicColletInfo) {
                if (isViewAttached()) {
                    getView().onMusicCollectLoaded(musicColletInfo);
                }
            }

            @Override
            public void onEmpty() {
                if (isViewAttached()) {
                    getView().onEmpty();
                }
            }

            // The protocol's error carries no item position, so -1 is passed to the view's
            // three-argument onError.
            @Override
            public void onError(int view, String errorMsg) {
                if (isViewAttached()) {
                    getView().onError(view, errorMsg, -1);
                }
            }

            @Override
            public void onItemChanged(String action, int position) {
                if (isViewAttached()) {
                    getView().onItemChanged(action, position);
                }
            }

            @Override
            public void onItemRemoved(String action) {
                if (isViewAttached()) {
                    getView().onItemRemoved(action);
                }
            }

            @Override
            public void onActionSuccess(String action) {
                if (isViewAttached()) {
                    getView().onActionSuccess(action);
                }
            }

            @Override
            public void onLoadComplete(boolean fromInsert) {
                if (isViewAttached()) {
                    getView().onLoadComplete(fromInsert);
                }
            }
        });
    }
}
