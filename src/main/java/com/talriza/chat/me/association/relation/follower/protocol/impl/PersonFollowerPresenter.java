/*
 * Presenter for a user's follower list. Follow, unfollow and follower removal go through a
 * RelationController. Its callback forwards only follow results, removals and failures to the
 * attached FollowerView, and the other callbacks do nothing. loadFollowers asks RelationApi for
 * one page, parses the followers array out of the JSON response and hands the list to the view.
 * Every view call first checks isViewAttached, because a response can arrive after the view has
 * detached.
 */
package com.talriza.chat.me.association.relation.follower.protocol.impl;

import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.MvDetailInfo;
import com.talriza.chat.base.presenter.BasePresenter;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.me.association.relation.followerlist.contract.FollowerView;
import com.talriza.chat.ui.activity.home.bean.AfCommentInfo;
import com.talriza.chat.network.api.relation.RelationApi;
import com.talriza.chat.network.api.relation.impl.RelationApiImpl;
import com.talriza.chat.interaction.PlayerCallback;
import com.talriza.chat.interaction.RelationController;
import network.core.callback.HttpResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表presenter
 * PersonFollowerPresenter
 */
public class PersonFollowerPresenter extends BasePresenter<FollowerView> {

    //关注或取关controller
    private RelationController relationController;
    //关注相关请求api
    private RelationApi relationApi;

    public PersonFollowerPresenter() {

        // The controller gets this callback once. In this class, the callback is the only way
        // results of setFollowState and removeFollowers reach the view.
        relationController = new RelationController(new PlayerCallback() {
            @Override
            public void onUnfollowStateChanged(boolean isUnfollow) {

            }

            @Override
            public void onIdReceived(String id) {
            }

            @Override
            public void onFollowResult(String uid) {
                if (isViewAttached()) getView().onFollowChanged(uid);
            }

            @Override
            public void onUnfollowChecked(boolean isUnfollow) {

            }

            @Override
            public void onRelationsRemoved(ArrayList<String> reuslt) {
                // The ids the controller reports are passed to the view unchanged.
                if (isViewAttached()) getView().onFollowersRemoved(reuslt);
            }

            @Override
            public void onMessageReceived(String msg) {

            }

            @Override
            public void onCommentLoaded(AfCommentInfo info) {
            }

            @Override
            public void onCommentsLoaded(List<AfCommentInfo> likeList) {

            }

            @Override
            public void onVideoDetailLoaded(MvDetailInfo mvLikeInfo) {

            }

            @Override
            public void onCommentKeyReceived(String commentKey) {
            }

            @Override
            public void onToast(String toastId) {

            }

            @Override
            public void onCommentKeyChanged(String commentKey) {
            }

            // The third argument is not passed on, so the view gets only the code and the message.
            @Override
            public void onFailure(int error, String msg, int errorLevel) {
                if(isViewAttached()) {
                    getView().onError(error,msg);
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onVideoRequest(String uid, String mvid, String tk, int loadMode) {
            }

            @Override
            public void onVideoLoaded(AfVideoInfo mvInfo) {

            }

            @Override
            public void onOperationResult(String result) {
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onResultReceived(String result) {
            }
        });

        relationApi = new RelationApiImpl();

    }

    /**
     * true follows lastUid and false unfollows it. The outcome comes back through the callback
     * above, not as a return value.
     */
    public void setFollowState(String lastUid, boolean modifyResult) {
        if (modifyResult) relationController.follow(lastUid);
        else relationController.unfollow(lastUid);
    }

    public void removeFollowers(ArrayList<String> selectedItems) {
        relationController.removeRelations(selectedItems);
    }

    /**
     * 请求粉丝列表
     */
    public void loadFollowers(long pageIndex, String userId) {
        relationApi.getFollowers(pageIndex, userId, new HttpResultListener() {
            @Override
            public void AfOnResult(int retCode, int extraRetCode, String msg, Object result, Object arg) {

                // Only a retCode of 16 is handled, and any other retCode never reaches the view.
                // Within it, an extraRetCode of 0 means success, and any other value is sent to
                // onError with that code and message.
                if (retCode == 16) {

                    if (extraRetCode == 0) {
                        try {
                            String data = (String) result;
                            // Expects a string body holding a data object with a followers array.
                            // A non-string result, a missing key or an element that fails to parse
                            // throws here. The stack trace is printed and the error is reported to
                            // the view with extraRetCode, which is 0 on this path.
                            List<AfUserInfo> list = JsonUtils.parseList(JsonUtils.parseObject(data).getAsJsonObject("data").getAsJsonArray("followers"), AfUserInfo.class);
                            if (isViewAttached()) getView().showFollowers(list);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (isViewAttached()) getView().onError(extraRetCode, msg);
                        }

                    } else {
                        if (isViewAttached()) getView().onError(extraRetCode, msg);
                    }
                }

            }
        });

    }


}
