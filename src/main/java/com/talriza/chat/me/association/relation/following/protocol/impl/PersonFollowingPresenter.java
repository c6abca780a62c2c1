/*
 * Presenter for a user's following list. Follow, unfollow and removal of followings go through a
 * RelationController whose callback passes follow results, removals and failures to the attached
 * FollowingView and ignores the rest. loadFollowings fetches one page through RelationApi and
 * parses the followings array. When the list belongs to the logged-in user, it marks every entry
 * as followed before showing the list.
 */
package com.talriza.chat.me.association.relation.following.protocol.impl;

import androidx.fragment.app.Fragment;

import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.MvDetailInfo;
import com.talriza.chat.base.presenter.BasePresenter;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.me.association.relation.followinglist.contract.FollowingView;
import com.talriza.chat.ui.activity.home.bean.AfCommentInfo;
import com.talriza.chat.network.api.relation.RelationApi;
import com.talriza.chat.network.api.relation.impl.RelationApiImpl;
import com.talriza.chat.interaction.PlayerCallback;
import com.talriza.chat.interaction.RelationController;
import network.core.callback.HttpResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表
 */
public class PersonFollowingPresenter extends BasePresenter<FollowingView> {

    private RelationController relationController;

    private RelationApi relationApi;

    public PersonFollowingPresenter() {
        super();

        // In this class, the callback is the only way results of setFollowState and
        // removeFollowings reach the view. Each forward checks isViewAttached first, because the
        // view may detach before a response arrives.
        relationController = new RelationController(new PlayerCallback() {

            @Override
            public void onUnfollowChecked(boolean result) {
            }

            @Override
            public void onUnfollowStateChanged(boolean result) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onIdReceived(String id) {
            }

            @Override
            public void onVideoDetailLoaded(MvDetailInfo info) {

            }

            @Override
            public void onCommentsLoaded(List<AfCommentInfo> likeList) {

            }

            @Override
            public void onCommentLoaded(AfCommentInfo info) {
            }

            @Override
            public void onToast(String toastId) {

            }

            @Override
            public void onCommentKeyChanged(String commentKey) {
            }

            @Override
            public void onVideoLoaded(AfVideoInfo mvInfo) {
            }

            @Override
            public void onResultReceived(String result) {
            }

            @Override
            public void onCommentKeyReceived(String commentKey) {
            }

            //关注或取关结果
            @Override
            public void onFollowResult(String uid) {
                if (isViewAttached()) getView().onFollowChanged(uid);
            }

            @Override
            public void onMessageReceived(String msg) {
            }

            // The third argument is dropped, so the view receives only the code and the message.
            @Override
            public void onFailure(int errorCode, String msg, int from) {
                if(isViewAttached()) {
                    getView().onError(errorCode,msg);
                }

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onVideoRequest(String uid, String mvid, String tk, int loadMode) {
            }

            @Override
            public void onOperationResult(String result) {
            }

            @Override
            public void onRelationsRemoved(ArrayList<String> reuslt) {
                if (isViewAttached()) getView().onFollowingsRemoved(reuslt);
            }

        });

        relationApi = new RelationApiImpl();

    }

    /**
     * The fragment argument is not used; this behaves the same as the no-argument constructor.
     */
    public PersonFollowingPresenter(Fragment fragment) {
        this();
    }


    /**
     * true follows id and false unfollows it. The outcome arrives through onFollowResult or
     * onFailure above, not as a return value.
     */
    public void setFollowState(String id, boolean isFolow) {
        if (isFolow) {
            relationController.follow(id);
        } else {
            relationController.unfollow(id);
        }
    }

    public void loadFollowings(long loadmore, String uid) {
        relationApi.getFollowings(loadmore, uid, new HttpResultListener() {
            @Override
            public void AfOnResult(int retCode, int extraRetCode, String msg, Object result, Object arg) {

                // Only a retCode of 15 is handled, and any other retCode never reaches the view.
                // An extraRetCode of 0 is success, and any other value goes to onError.
                if (retCode == 15) {
                    if (extraRetCode == 0) {
                        try {
                            String data = (String) result;
                            // Expects a string body holding a data object with a followings array.
                            // A bad cast, a missing key or a parse failure falls to the catch. The
                            // same happens to a failure in the own-list check, and each of these
                            // is reported with extraRetCode 0 and the server message, without
                            // logging.
                            List<AfUserInfo> list = JsonUtils.parseList(JsonUtils.parseObject(data).getAsJsonObject("data").getAsJsonArray("followings"), AfUserInfo.class);
                            //关注列表 是自己的添加这个状态
                            if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getUserId().equals(arg)) {
                                // Entries are marked followed only when a user is logged in and
                                // the callback's arg equals that user's id. Otherwise the entries
                                // are shown exactly as parsed.
                                for (AfUserInfo user : list) {
                                    user.setFollowed();
                                }

                            }

                            if (isViewAttached()) getView().showFollowings(list);
                        } catch (Exception e) {
                            if (isViewAttached()) getView().onError(extraRetCode, msg);
                        }
                    } else {
                        if (isViewAttached()) getView().onError(extraRetCode, msg);
                    }
                }
            }
        });

    }

    /**
     * The selected ids are passed to the controller as given. For removal, the view hears back
     * only through onRelationsRemoved or onFailure.
     */
    public void removeFollowings(ArrayList<String> selectedItems) {
        relationController.removeRelations(selectedItems);
    }
}
