/*
 * Relays playback events from a RelationController to the attached PlayView. The controller is
 * built with an anonymous PlayerCallback, which reads the presenter's current view state at the
 * moment each event fires. A forwarding callback passes its data to the matching PlayView method
 * only while a view is attached; otherwise the event is dropped. Four callbacks have empty bodies,
 * and error events are filtered by stage before reaching the view.
 */
package com.talriza.chat.recommend.popular.play.protocol.impl;

import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.MvDetailInfo;
import com.talriza.chat.base.presenter.BasePresenter;
import com.talriza.chat.feed.popular.play.view.PlayView;
import com.talriza.chat.ui.activity.home.bean.AfCommentInfo;
import com.talriza.chat.video.PlayerCallback;
import com.talriza.chat.video.RelationController;

import java.util.ArrayList;
import java.util.List;

public class PlayPresenter extends BasePresenter<PlayView> {

    /**
     * Created along with the presenter; the inner callback reaches isViewAttached and getView of
     * this presenter instance.
     */
    private RelationController player = new RelationController(new PlayerCallback() {
        @Override
        public void onUrl(String url) {
            // Every forwarding callback repeats this guard, so events that arrive after the view
            // detaches are dropped rather than sent to a missing view.
            if (isViewAttached()) {
                getView().setUrl(url);
            }
        }

        @Override
        public void onPrepared(boolean prepared) {
            if (isViewAttached()) {
                getView().setPrepared(prepared);
            }
        }

        @Override
        public void onTitle(String title) {
            if (isViewAttached()) {
                getView().setTitle(title);
            }
        }

        @Override
        public void onDetail(MvDetailInfo info) {
            if (isViewAttached()) {
                getView().showDetail(info);
            }
        }

        @Override
        public void onCover(String cover) {
            if (isViewAttached()) {
                getView().showCover(cover);
            }
        }

        @Override
        public void onQuality(String title) {
            if (isViewAttached()) {
                getView().showQuality(title);
            }
        }

        @Override
        public void onComment(AfCommentInfo info) {
            if (isViewAttached()) {
                getView().showComment(info);
            }
        }

        @Override
        public void onShare(String count) {
            if (isViewAttached()) {
                getView().showShare(count);
            }
        }

        @Override
        public void onLike(String like) {
            if (isViewAttached()) {
                getView().showLike(like);
            }
        }

        // Tags are received but not shown.
        @Override
        public void onTags(ArrayList<String> tags) {

        }

        @Override
        public void onUser(String avatar, String nick, String region, int age) {
            if (isViewAttached()) {
                getView().showUser(avatar, nick, region, age);
            }
        }

        @Override
        public void onComments(List<AfCommentInfo> comments) {
            if (isViewAttached()) {
                getView().showComments(comments);
            }
        }

        @Override
        public void onVideo(AfVideoInfo info) {
            if (isViewAttached()) {
                getView().showVideo(info);
            }
        }

        @Override
        public void onMessage(String message) {
            if (isViewAttached()) {
                getView().showMessage(message);
            }
        }

        // Notices are ignored here, unlike onMessage, which is shown.
        @Override
        public void onNotice(String message) {

        }

        @Override
        public void onFinish() {
            if (isViewAttached()) {
                // A finished playback closes the view through dismiss.
                getView().dismiss();
            }
        }

        @Override
        public void onError(int what, String extra, int stage) {
            // The attach check comes first, so nothing reaches the view while it is detached,
            // whatever the stage.
            if (isViewAttached()) {
                // 该阶段的错误不通知界面
                if (stage == 21) {
                    // Errors with stage 21 stop here. Every other stage reaches the view as the
                    // error code and extra text only; the stage itself is not passed on.
                    return;
                }
                getView().onError(what, extra);
            }
        }

        // Retry requests have no effect on the view.
        @Override
        public void onRetry() {

        }

        @Override
        public void onBuffering(boolean buffering) {
            if (isViewAttached()) {
                getView().showBuffering(buffering);
            }
        }

        // Skip events are ignored.
        @Override
        public void onSkip() {

        }

    });
}
