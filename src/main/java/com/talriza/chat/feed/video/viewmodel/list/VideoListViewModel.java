/*
 * Holds the player's list and its start index as LiveData for the fragment, plus the source, user
 * and hashtag ids read once from the launching intent. updateVideos builds the list from ids,
 * setVideos appends later pages, and applyBundle moves a reopened video to the front; each of them
 * sets a new list rather than editing the current one. Entries known only by id become
 * placeholders. fillMetaData then fetches their details from the main common service and swaps
 * each one in by creation id when the response arrives.
 */
package com.talriza.chat.feed.video.viewmodel.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galviza.recommend.manager.IProfileInfoService;
import com.lannetro.common.main.service.IMainCommonService;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.ProfileInfo;
import com.lannetro.net.BaseObserver;
import com.lannetro.net.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The player's list: the videos to page through and the one to start on. Entries known only by
 * id are filled from the feed's cache, or else from the server.
 */
public class VideoListViewModel extends ViewModel {
    private final MutableLiveData<List<AfVideoInfo>> videos = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<Integer> startPosition = new MutableLiveData<>(0);
    private String source = "";
    private String userId = "";
    private String activityId = "";

    public void initFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra becomes an empty string rather than null, so the getters never return
        // null.
        source = valueOf(intent.getStringExtra("source_for_videos"));
        userId = valueOf(intent.getStringExtra("user_id_for_videos"));
        activityId = valueOf(intent.getStringExtra("activity_id_for_videos"));
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    public String getSource() {
        return source;
    }

    public String getUserId() {
        return userId;
    }

    public String getActivityId() {
        return activityId;
    }

    public LiveData<List<AfVideoInfo>> getVideos() {
        return videos;
    }

    public LiveData<Integer> getStartPosition() {
        return startPosition;
    }

    /**
     * Adds a page of videos after those already listed; one already listed is updated in place.
     */
    public void setVideos(List<AfVideoInfo> page) {
        if (page == null) {
            return;
        }
        // Edits a copy, so setValue hands observers a new list object.
        List<AfVideoInfo> list = new ArrayList<>(current());
        for (AfVideoInfo info : page) {
            // Entries are matched by creation id: a page entry whose id is already listed updates
            // that entry in place, and any other entry goes to the end. For example, the list [a,
            // b] with the page [b, c] becomes [a, b, c], with b updated from the page.
            int index = indexOf(list, info.getCreationId());
            if (index >= 0) {
                list.get(index).update(info);
            } else {
                list.add(info);
            }
        }
        videos.setValue(list);
        // Scans the whole list, so every entry that is still a placeholder is requested again,
        // including ones requested by an earlier call.
        fillMetaData(list);
    }

    /**
     * A new single video to start on (the player was opened again): it moves to the front.
     */
    public void applyBundle(String creationId, Bundle extras) {
        List<AfVideoInfo> list = new ArrayList<>(current());
        int index = indexOf(list, creationId);
        // Moves the entry only when index > 0: an id that is already first, or absent (-1), leaves
        // the list unchanged, yet the start position is still reset to 0.
        if (index > 0) {
            list.add(0, list.remove(index));
            videos.setValue(list);
        }
        startPosition.setValue(0);
    }

    /**
     * The list of the given ids, each from the feed's cache where it holds it; {@code info} is the
     * one opened and the list starts on it.
     */
    public void updateVideos(List<String> creationIds, AfVideoInfo info, String exposureTag) {
        if (creationIds == null) {
            return;
        }
        IProfileInfoService cache = profileInfoService();
        List<AfVideoInfo> list = new ArrayList<>();
        int start = 0;
        for (String id : creationIds) {
            // Blank ids and duplicates are dropped, so the ids [x, x, y] give two entries.
            if (TextUtils.isEmpty(id) || indexOf(list, id) >= 0) {
                continue;
            }
            AfVideoInfo video = null;
            if (info != null && TextUtils.equals(id, info.getCreationId())) {
                video = info;
                if (exposureTag != null) {
                    info.exposure_tag = exposureTag;
                }
                // The start is the opened video's index in the built list, counted after skipped
                // ids: the ids ["", a, b], opened on b, give a start of 1.
                start = list.size();
            } else if (cache != null) {
                video = cache.getProfileDetail(id);
            }
            // An id that is neither the opened video nor in the cache gets a placeholder marked by
            // setAsMetaData(id), which fillMetaData later replaces.
            if (video == null) {
                video = new AfVideoInfo();
                video.setAsMetaData(id);
            }
            list.add(video);
        }
        videos.setValue(list);
        // The list observer runs first and still reads the previous start value; the start
        // observer that follows then moves the pager to the new start.
        startPosition.setValue(start);
        fillMetaData(list);
    }

    /**
     * Returns an empty list when the LiveData holds null.
     */
    private List<AfVideoInfo> current() {
        List<AfVideoInfo> list = videos.getValue();
        return list == null ? new ArrayList<>() : list;
    }

    private static int indexOf(List<AfVideoInfo> list, String creationId) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getCreationId(), creationId)) {
                return i;
            }
        }
        return -1;
    }

    private IProfileInfoService profileInfoService() {
        // Returns null when the route yields no IProfileInfoService; updateVideos then makes
        // placeholders for every id except the opened one.
        Object service = ARouter.getInstance().build("/recommend/profileinfo_manager").navigation();
        return service instanceof IProfileInfoService ? (IProfileInfoService) service : null;
    }

    /** Asks the server for the details of each entry known only by its id. */
    private void fillMetaData(List<AfVideoInfo> list) {
        Object service = ARouter.getInstance().build("/main/common_service").navigation();
        if (!(service instanceof IMainCommonService)) {
            return;
        }
        for (AfVideoInfo video : list) {
            if (!video.isMetaData()) {
                continue;
            }
            final String id = video.getCreationId();
            ((IMainCommonService) service).fetchProfile(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ProfileInfo>() {
                        @Override
                        protected void onSuccess(BaseResponse<ProfileInfo> data) {
                            // The index is looked up again when the response arrives, since the
                            // list may have changed since the request; an entry that is no longer
                            // listed is dropped without any update.
                            if (data.getData() == null) {
                                return;
                            }
                            List<AfVideoInfo> now = new ArrayList<>(current());
                            int index = indexOf(now, id);
                            if (index >= 0) {
                                now.set(index, AfVideoInfo.getAfVideoInfo(data.getData()));
                                videos.setValue(now);
                            }
                        }

                        @Override
                        protected void onFail(BaseResponse<ProfileInfo> data) {
                        }
                    });
        }
    }
}
