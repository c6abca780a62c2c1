/*
 * Holds the leaderboard's state as LiveData streams: the two boards, loaded videos with follow
 * state, follow results, the open and selected row, failures and retry requests. Network answers
 * are written with setValue, which LiveData allows only on the main thread, so the HttpUtils and
 * UseOkHttp callbacks must arrive there. Observers see only the latest value of each stream.
 */
package com.talriza.chat.discover.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.talriza.chat.BuildConfig;
import com.talriza.chat.common.event.RefreshEvent;
import com.talriza.chat.discover.common.bean.AfRankInfo;
import com.talriza.chat.discover.common.bean.AfRankUserinfo;
import com.talriza.chat.discover.common.bean.FollowUpdate;
import com.talriza.chat.discover.common.bean.RankStatusEvent;
import com.talriza.chat.event.CoverUpdateEvent;
import com.talriza.chat.net.HttpUtils;
import com.talriza.chat.net.UseOkHttp;

import de.greenrobot.event.EventBus;

/**
 * The leaderboard's data: the board of a type ("lannetro_board_tc" top creators,
 * "lannetro_board_dl" duet leaders) from vms/board/get, a ranked user's videos or duets with the
 * follow state from vms/board/user-videos, and follows (user/follow). A failed request is told
 * as a RankStatusEvent (92 board, 93 videos, 94 duets) and, without network, retried.
 */
public class RankViewModel extends ViewModel {
    /**
     * Any board code other than this one is routed to the duet board's LiveData.
     */
    private static final String TYPE_CREATOR = "lannetro_board_tc";

    /**
     * The boards are kept apart, so an answer for one type never overwrites the other.
     */
    private final MutableLiveData<AfRankInfo> creatorRank = new MutableLiveData<>();
    private final MutableLiveData<AfRankInfo> duetRank = new MutableLiveData<>();
    /**
     * followUpdate carries videos loaded for a row, and followState carries the outcome of a
     * follow with no videos; observers tell them apart by stream.
     */
    private final MutableLiveData<FollowUpdate> followUpdate = new MutableLiveData<>();
    private final MutableLiveData<FollowUpdate> followState = new MutableLiveData<>();
    private final MutableLiveData<AfRankUserinfo> expandedUser = new MutableLiveData<>();
    private final MutableLiveData<Integer> selectedPosition = new MutableLiveData<>();
    private final MutableLiveData<RankStatusEvent> status = new MutableLiveData<>();
    private final MutableLiveData<RefreshEvent> loopRetry = new MutableLiveData<>();

    public void loadRank(String rankType) {
        // The board code is appended with &, so the service URL is expected to hold a query string
        // already.
        String url = UseOkHttp.getServiceUrl("vms/board/get", BuildConfig.API_HOST) + "&board_code=" + rankType;
        HttpUtils.getInstance().get(url, 0, new HttpUtils.DataCallback<AfRankInfo>(AfRankInfo.class,
                info -> (TYPE_CREATOR.equals(rankType) ? creatorRank : duetRank).setValue(info),
                (code, msg) -> fail(92, code, msg, null)));
    }

    public void loadCreatorVideos(String userId) {
        loadUserVideos(TYPE_CREATOR, userId, 93);
    }

    public void loadDuetVideos(String userId) {
        loadUserVideos("lannetro_board_dl", userId, 94);
    }

    /**
     * Both boards share the endpoint. The type picks the failure code, and the user id is kept so
     * a retry can reload the same row.
     */
    private void loadUserVideos(String rankType, String userId, int type) {
        String url = UseOkHttp.getServiceUrl("vms/board/user-videos", BuildConfig.API_HOST)
                + "&board_code=" + rankType + "&user_id=" + userId;
        HttpUtils.getInstance().get(url, 0, new HttpUtils.DataCallback<FollowUpdate>(FollowUpdate.class,
                update -> followUpdate.setValue(update),
                (code, msg) -> fail(type, code, msg, userId)));
    }

    /** Follows ({@code follow} true) or unfollows the user, as the profile pages do. */
    public void follow(String userId, boolean follow) {
        JsonObject body = new JsonObject();
        body.addProperty("follow_user_id", userId);
        body.addProperty("follow_type", follow ? 1 : 0);
        // Sends follow_type 1 to follow and 0 to unfollow.
        new UseOkHttp().Follow(body.toString(), userId, (what, code, msg, data, extra) -> {
            if (code == 0) {
                // On success the change is posted on EventBus for other screens. A FollowUpdate
                // with only the user and state then goes to followState, its video lists left
                // null.
                EventBus.getDefault().post(CoverUpdateEvent.follow(userId, follow, true));
                FollowUpdate update = new FollowUpdate();
                update.userId = userId;
                update.isFollow = follow;
                followState.setValue(update);
            } else {
                // Follow failures use type 0 and are never retried, since they bypass fail.
                status.setValue(new RankStatusEvent(0, code, msg));
            }
        });
    }

    /**
     * Each failure reaches status, and only -99 also posts a RefreshEvent, so the screen can
     * retry. For example, a duet load for u1 failing with -99 posts RankStatusEvent(94, -99, msg)
     * and RefreshEvent(94, false, u1); a board failure passes a null user id.
     */
    private void fail(int type, int code, String msg, String userId) {
        status.setValue(new RankStatusEvent(type, code, msg));
        if (code == -99) {
            loopRetry.setValue(new RefreshEvent(type, false, userId));
        }
    }

    /**
     * Only stored for observers; nothing in this class reads it back.
     */
    public void setSelectedPosition(int position) {
        selectedPosition.setValue(position);
    }

    public void setExpandedUser(AfRankUserinfo user) {
        expandedUser.setValue(user);
    }

    public LiveData<AfRankInfo> getCreatorRankLiveData() {
        return creatorRank;
    }

    public LiveData<AfRankInfo> getDuetRankLiveData() {
        return duetRank;
    }

    public LiveData<FollowUpdate> getFollowUpdateLiveData() {
        return followUpdate;
    }

    public LiveData<FollowUpdate> getFollowStateLiveData() {
        return followState;
    }

    public LiveData<AfRankUserinfo> getExpandedUserLiveData() {
        return expandedUser;
    }

    public LiveData<Integer> getSelectedPositionLiveData() {
        return selectedPosition;
    }

    public LiveData<RankStatusEvent> getStatusLiveData() {
        return status;
    }

    public LiveData<RefreshEvent> loopRetryLiveData() {
        return loopRetry;
    }
}
