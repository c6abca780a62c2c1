/*
 * Sits between an InvestProtocolImpl and an InvestView. The public methods forward requests to the
 * protocol only while a view is attached, and the protocol's listener callbacks reach the view
 * under the same check. The presenter owns the single protocol instance, created in its
 * constructor with an anonymous listener bound to this presenter. Galas results are also saved to
 * the AccountManager, whether or not a view is attached.
 */
package com.talriza.chat.collect.common.protocal.impl;

import com.lannetro.common.me.bean.AfVideoInfo;
import com.talriza.chat.base.presenter.BasePresenter;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.collect.common.protocal.InvestProtocol;
import com.talriza.chat.invest.contract.view.InvestView;
import com.talriza.chat.data.bean.GalasInfo;
import com.talriza.chat.ui.activity.home.bean.AfDuetInfo;
import com.talriza.chat.ui.activity.home.bean.AfInvestInfo;

import java.util.List;

public class InvestPresenter extends BasePresenter<InvestView> {
    private InvestProtocol investProtocol;
    public InvestPresenter() {
        // The listener is bound to this presenter, so each callback checks attachment at the
        // moment it arrives, not when the request was made.
        investProtocol = new InvestProtocolImpl(new InvestProtocol.Listener() {
            @Override
            public void onItemChanged(String action, int position) {
                if (isViewAttached()) {
                    getView().onItemChanged(action, position);
                }
            }

            @Override
            public void onInvestLoaded(AfInvestInfo item) {
                if (isViewAttached()) {
                    getView().onInvestInfoLoaded(item);
                }
            }

            @Override
            public void onError(int view, String errorMsg) {
                if (isViewAttached()) {
                    getView().onError(view, errorMsg, -1);
                }
            }

            @Override
            public void onError(int view, String errorMsg, int position) {
                if (isViewAttached()) {
                    getView().onError(view, errorMsg, position);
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

            @Override
            public void onGalasUpdated(GalasInfo info) {
                // The account update runs before the attachment check, so the galas info is stored
                // even when no view will see it.
                AccountManager.getInstance().updateGalasInfo(info);
                if (isViewAttached()) {
                    getView().onGalasInfoLoaded(info);
                }
            }

            @Override
            public void onDuetLoaded(AfDuetInfo duetInfo) {
                if (isViewAttached()) {
                    getView().onDuetInfoLoaded(duetInfo);
                }
            }

            @Override
            public void onVideosLoaded(List<AfVideoInfo> videoInfos, boolean isMore) {
                isViewAttached();
            }

            @Override
            public void onFollowStateChecked(boolean follow) {
                if (isViewAttached()) {
                    getView().onFollowStateChecked(follow);
                }
            }

            @Override
            public void onFollowSuccess(String userId) {
                if (isViewAttached()) {
                    getView().onFollowSuccess(userId);
                }
            }

            @Override
            public void onShareUrlLoaded(String url, int type) {
                if (isViewAttached()) {
                    getView().onShareUrlLoaded(url, type);
                }
            }
        });
    }

    /**
     * While no view is attached the request is dropped, not queued, so it must be repeated after
     * reattaching. The same applies to every method below.
     */
    public void loadInvestPage(String action, int count, int view) {
        if (isViewAttached()) {
            investProtocol.loadInvestPage(action, count, view);
        }
    }

    public void deleteInvest(String id) {
        if (isViewAttached()) {
            investProtocol.deleteInvest(id);
        }
    }

    public void fetchInvest(String action) {
        if (isViewAttached()) {
            investProtocol.fetchInvest(action);
        }
    }

    public void cancelCollect(String id) {
        if (isViewAttached()) {
            investProtocol.cancelCollect(id);
        }
    }

    public void loadInvestDetail(String id) {
        if (isViewAttached()) {
            investProtocol.loadInvestDetail(id);
        }
    }

    public void loadDuetDetail(String duetVideoId) {
        if (isViewAttached()) {
            investProtocol.loadDuetDetail(duetVideoId);
        }
    }

    public void checkFollowStatus(String userId) {
        if (isViewAttached()) {
            investProtocol.checkFollowStatus(userId);
        }
    }

    public void follow(String userId) {
        if (isViewAttached()) {
            investProtocol.follow(userId);
        }
    }

    public void requestShareUrl(String id, int type, int shareSource) {
        if (isViewAttached()) {
            investProtocol.requestShareUrl(id, type, shareSource);
        }
    }
}
