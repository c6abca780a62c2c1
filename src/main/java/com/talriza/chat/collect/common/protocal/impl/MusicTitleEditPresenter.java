/*
 * Connects a MusicTitleEditProtocol to a MusicTitleEditView, forwarding the title-updated and
 * error callbacks only while a view is attached.
 */
package com.talriza.chat.collect.common.protocal.impl;

import com.talriza.chat.base.presenter.BasePresenter;
import com.talriza.chat.collect.common.protocal.MusicTitleEditListener;
import com.talriza.chat.collect.common.protocal.MusicTitleEditView;

public class MusicTitleEditPresenter extends BasePresenter<MusicTitleEditView> {
    private MusicTitleEditProtocol titleEditProtocol;

    public MusicTitleEditPresenter() {
        titleEditProtocol = new MusicTitleEditProtocol(new MusicTitleEditListener() {
            @Override
            public void onTitleUpdated() {
                if (isViewAttached()){
                    getView().onTitleUpdated();
                }
            }

            // Errors go to a two-argument onError, with no item position.
            @Override
            public void onError(int view, String errorMsg) {
                if (isViewAttached()){
                    getView().onError(view,errorMsg);
                }
            }
        });
    }
}
