/*
 * Gives every PlayerCallback method an empty body, so a subclass overrides only the reports it
 * needs and the rest are dropped silently. Because onFailure is empty too, a subclass that does
 * not override it never learns that a follow, unfollow or removal failed.
 */
package com.talriza.chat.interaction;

import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.MvDetailInfo;
import com.talriza.chat.ui.activity.home.bean.AfCommentInfo;

import java.util.ArrayList;
import java.util.List;

/** A PlayerCallback that ignores every report but those it overrides. */
public abstract class SimplePlayerCallback implements PlayerCallback {
    @Override
    public void onUnfollowStateChanged(boolean isUnfollow) {
    }

    @Override
    public void onIdReceived(String id) {
    }

    /**
     * RelationController calls this for both follow and unfollow success, so an override must not
     * assume the user is now followed.
     */
    @Override
    public void onFollowResult(String uid) {
    }

    @Override
    public void onUnfollowChecked(boolean isUnfollow) {
    }

    /**
     * Receives the list passed to RelationController.removeRelations, and only when the server
     * answered code 0.
     */
    @Override
    public void onRelationsRemoved(ArrayList<String> removed) {
    }

    @Override
    public void onMessageReceived(String msg) {
    }

    @Override
    public void onCommentLoaded(AfCommentInfo info) {
    }

    @Override
    public void onCommentsLoaded(List<AfCommentInfo> comments) {
    }

    @Override
    public void onVideoDetailLoaded(MvDetailInfo info) {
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

    @Override
    public void onFailure(int error, String msg, int errorLevel) {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onVideoRequest(String uid, String mvid, String tk, int loadMode) {
    }

    @Override
    public void onVideoLoaded(AfVideoInfo info) {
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
}
