/*
 * Lists the results a caller of this callback may report. RelationController calls only
 * onFollowResult, onRelationsRemoved and onFailure, and SimplePlayerCallback gives all of these
 * methods empty bodies.
 */
package com.talriza.chat.interaction;

import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.MvDetailInfo;
import com.talriza.chat.ui.activity.home.bean.AfCommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What a RelationController reports back. The follow lists use onFollowResult,
 * onRelationsRemoved and onFailure.
 */
public interface PlayerCallback {
    void onUnfollowStateChanged(boolean isUnfollow);

    void onIdReceived(String id);

    /**
     * RelationController calls this after a successful follow and after a successful unfollow
     * alike, passing the uid it sent.
     */
    void onFollowResult(String uid);

    void onUnfollowChecked(boolean isUnfollow);

    void onRelationsRemoved(ArrayList<String> removed);

    void onMessageReceived(String msg);

    void onCommentLoaded(AfCommentInfo info);

    void onCommentsLoaded(List<AfCommentInfo> comments);

    void onVideoDetailLoaded(MvDetailInfo info);

    void onCommentKeyReceived(String commentKey);

    void onToast(String toastId);

    void onCommentKeyChanged(String commentKey);

    /**
     * When called from RelationController, errorLevel carries the follow_type of the failed
     * request (0, 1 or 2), not a severity.
     */
    void onFailure(int error, String msg, int errorLevel);

    void onCancelled();

    void onVideoRequest(String uid, String mvid, String tk, int loadMode);

    void onVideoLoaded(AfVideoInfo info);

    void onOperationResult(String result);

    void onStarted();

    void onCompleted();

    void onResultReceived(String result);
}
