/*
 * Fetches further pages of videos from the recommend service and hands them to the attached
 * VideoListContract view as AfVideoInfo lists. loadVideoPage asks by activity id, page number and
 * type, and loadFollowPage posts a JSON body with a time cursor and a user id. Both run the
 * request on the io scheduler, deliver the reply on the main thread, convert it through toVideos
 * and pass it to the view. A failed response reaches the view as an empty list rather than being
 * dropped.
 */
package com.talriza.chat.presenter;

import com.galviza.recommend.api.IRecommendApi;
import com.galviza.recommend.service.RecommendRetrofitService;
import com.google.gson.JsonObject;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.ProfileInfo;
import com.lannetro.net.BaseObserver;
import com.lannetro.net.BaseResponse;
import com.talriza.chat.base.presenter.BasePresenter;
import com.talriza.chat.common.bean.LoadMoreParams;
import com.talriza.chat.contract.video.VideoListContract;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Loads further pages for the player: a hashtag's hot or latest videos by page number, a user's
 * videos by time cursor.
 */
public class HottestLatestPresenter extends BasePresenter<VideoListContract> {

    /**
     * Each request gets its IRecommendApi proxy from the shared RecommendRetrofitService.
     */
    private IRecommendApi api() {
        return RecommendRetrofitService.getInstance().create(IRecommendApi.class);
    }

    /**
     * getInvestVideoList takes activityId, page, type, which is not this method's parameter order.
     * isPage is passed back to onVideosLoaded unchanged so the view can tell which kind of load
     * the reply answers.
     */
    public void loadVideoPage(String duetId, String activityId, int type, int page, final boolean isPage) {
        api().getInvestVideoList(activityId, page, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ProfileInfo>>() {
                    @Override
                    protected void onSuccess(BaseResponse<List<ProfileInfo>> data) {
                        // getView() can be null if the view detached while the request was in
                        // flight; the reply is then ignored.
                        VideoListContract view = getView();
                        if (view != null) {
                            view.onVideosLoaded(toVideos(data.getData()), isPage);
                        }
                    }

                    @Override
                    protected void onFail(BaseResponse<List<ProfileInfo>> data) {
                        VideoListContract view = getView();
                        if (view != null) {
                            // On failure the view still gets onVideosLoaded, with an empty list,
                            // so whatever it shows while this page loads can end.
                            view.onVideosLoaded(new ArrayList<>(), isPage);
                        }
                    }
                });
    }

    /**
     * page is a time cursor sent as "timestamp", not a page index. params is handed back with the
     * result so the view can match the reply to its load-more request.
     */
    public void loadFollowPage(long page, String userId, final LoadMoreParams params) {
        JsonObject json = new JsonObject();
        json.addProperty("timestamp", page);
        json.addProperty("user_id", userId);
        // The body is the compact JSON text of the object. For example, page 0 and user "u1" give
        // {"timestamp":0,"user_id":"u1"}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());
        api().getUserProfiles(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ProfileInfo>>() {
                    @Override
                    protected void onSuccess(BaseResponse<List<ProfileInfo>> data) {
                        VideoListContract view = getView();
                        if (view != null) {
                            view.onLoadMoreVideos(toVideos(data.getData()), params);
                        }
                    }

                    @Override
                    protected void onFail(BaseResponse<List<ProfileInfo>> data) {
                        VideoListContract view = getView();
                        if (view != null) {
                            // A failure still answers the load-more request, with an empty list
                            // and the same params.
                            view.onLoadMoreVideos(new ArrayList<>(), params);
                        }
                    }
                });
    }

    /**
     * Converts each ProfileInfo with AfVideoInfo.getAfVideoInfo, keeping the order. A null list
     * from the response gives an empty list, never null, so both callers pass the result on
     * without checking.
     */
    private static List<AfVideoInfo> toVideos(List<ProfileInfo> list) {
        List<AfVideoInfo> videos = new ArrayList<>();
        if (list != null) {
            for (ProfileInfo info : list) {
                videos.add(AfVideoInfo.getAfVideoInfo(info));
            }
        }
        return videos;
    }
}
