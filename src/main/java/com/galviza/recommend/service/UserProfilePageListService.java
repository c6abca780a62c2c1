/*
 * Pages a user's profiles from the recommend API with a timestamp cursor, caches them in arrival
 * order keyed by creation id, and pushes every result into one shared PublishSubject. loadMore
 * cancels any request still running, posts the cursor and user id as a JSON body on the io
 * scheduler, and on success moves the cursor to the last profile's creation time. refresh resets
 * the cursor to 0, so the next successful response empties the cache first. loadMore, refresh and
 * getProfileObservable all hand back the same subject, and each event carries its request bean so
 * subscribers can tell requests apart.
 */
package com.galviza.recommend.service;

import com.google.gson.JsonObject;
import com.talriza.chat.common.log.Logger2;
import com.galviza.recommend.api.IRecommendApi;
import com.galviza.recommend.observer.RecommendObserver;
import com.lannetro.common.me.bean.ProfileInfo;
import com.lannetro.common.me.bean.ProfileRequestBean;
import com.lannetro.common.me.bean.ProfileResultEvent;
import com.lannetro.common.me.service.ProfilePageService;
import com.lannetro.net.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class UserProfilePageListService implements ProfilePageService {
    private final String TAG = "UserProfileService";
    /**
     * Paging cursor; volatile because onSuccess writes it on an io thread while loadMore and
     * refresh read and reset it on the caller's thread.
     */
    private volatile long timestamp;
    private final IRecommendApi service = RecommendRetrofitService.Companion.getInstance().create(IRecommendApi.class);
    /**
     * Set in onSubscribe and disposed at the start of the next loadMore, so only the newest
     * request reaches onSuccess or onFail.
     */
    private Disposable loadDisposable;
    /**
     * A PublishSubject replays nothing, so a subscriber added after an event has been emitted
     * misses that event.
     */
    private final PublishSubject<ProfileResultEvent> publishSubject = PublishSubject.create();
    /**
     * Keyed by creation id; a repeated id replaces the stored profile but keeps its first position
     * in iteration order.
     */
    private final LinkedHashMap<String, ProfileInfo> profileInfoMap = new LinkedHashMap<>();

    @Override
    public Observable<Map<String, ProfileInfo>> getAllCacheData() {
        // Emits the live map, so later pages and clears change what subscribers hold, and those
        // changes happen on an io thread.
        Observable<Map<String, ProfileInfo>> observable = Observable.just(profileInfoMap);
        return observable;
    }

    @Override
    public PublishSubject<ProfileResultEvent> loadMore(ProfileRequestBean requestBean) {
        // True only when a disposable exists and is not yet disposed; a null loadDisposable yields
        // null, which areEqual does not treat as equal to false.
        if (Intrinsics.areEqual((this.loadDisposable == null ? null : Boolean.valueOf(this.loadDisposable.isDisposed())), false)) {
            Disposable disposable = this.loadDisposable;
            if (disposable != null) {
                disposable.dispose();
            }
        }
        // The bean's timestamp is used only when no cursor is held, e.g. after refresh; later
        // calls continue from the last received item and ignore it.
        if (timestamp == 0) {
            this.timestamp = requestBean.getTimestamp();
        }
        JsonObject params = new JsonObject();
        params.addProperty("timestamp", this.timestamp);
        params.addProperty("user_id", requestBean.getUserId());
        // With subscribeOn(io) and no observeOn, both the request and these callbacks run on an io
        // thread.
        Observable.just(params).map(it -> RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), it.toString()))
                .flatMap(it -> UserProfilePageListService.this.getService().getUserProfiles(it))
                .subscribeOn(Schedulers.io())
                .subscribe(new RecommendObserver<List<ProfileInfo>>() {
                    @Override
                    protected void onFail(BaseResponse<List<ProfileInfo>> data) {
                        // Any profiles in the failed response are tagged with the request's tab
                        // id, and an event is still emitted so subscribers get failures on the
                        // same stream.
                        List<ProfileInfo> listProfile = data.getData();
                        if (listProfile != null) {
                            ProfileRequestBean profileRequestBean = requestBean;
                            for (ProfileInfo profileInfo : listProfile) {
                                profileInfo.logTabId = profileRequestBean.getTabId();
                            }
                        }
                        getPublishSubject().onNext(new ProfileResultEvent(requestBean, data));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Keeping d is what lets the next loadMore cancel this request.
                        setLoadDisposable(d);
                    }

                    @Override
                    protected void onSuccess(BaseResponse<List<ProfileInfo>> data) {
                        // A sent timestamp of 0 marks a first page, so earlier cached profiles
                        // are dropped.
                        if (params.get("timestamp").getAsLong() == 0) {
                            getProfileInfoMap().clear();
                        }
                        // hasNext depends only on this page: a null or empty list gives false, and
                        // any item gives true.
                        data.setHasNext(
                                !(data.getData() == null || data.getData().isEmpty())
                        );
                        Logger2.debug(getTAG(), "data:" + (data.getData() == null ? null : Integer.valueOf(data.getData().size())) + "  requestBean.timestamp:" + requestBean.getTimestamp() + "   data.hasNext:" + data.getHasNext());
                        List<ProfileInfo> listProfile = data.getData();
                        if (listProfile != null) {
                            for (ProfileInfo profileInfo : listProfile) {
                                // Profiles without a creation id are still passed on in the event
                                // but are not cached.
                                if (profileInfo.getCreationId() != null) {
                                    getProfileInfoMap().put(profileInfo.getCreationId(), profileInfo);
                                }
                            }
                            if (!listProfile.isEmpty()) {
                                // The last item sets the next cursor; a page ending with
                                // createTime 1700 makes the next request send timestamp 1700, and
                                // an empty page leaves the cursor unchanged.
                                ProfileInfo profileInfo = listProfile.get(CollectionsKt.getLastIndex(listProfile));
                                setTimestamp(profileInfo.getCreateTime());
                            }
                        }
                        getPublishSubject().onNext(new ProfileResultEvent(requestBean, data));
                    }
                });
        return this.publishSubject;
    }

    @Override
    public PublishSubject<ProfileResultEvent> refresh(ProfileRequestBean requestBean) {
        // After this reset, loadMore takes the bean's timestamp as the new cursor.
        this.timestamp = 0;
        return loadMore(requestBean);
    }

    @Override
    public int getPageNum() {
        return ProfilePageService.PageNumProvider.defaultPageNum(this);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final String getTAG() {
        return this.TAG;
    }

    public final IRecommendApi getService() {
        return this.service;
    }

    public final Disposable getLoadDisposable() {
        return this.loadDisposable;
    }

    public final void setLoadDisposable(Disposable disposable) {
        this.loadDisposable = disposable;
    }

    public final PublishSubject<ProfileResultEvent> getPublishSubject() {
        return this.publishSubject;
    }

    public final LinkedHashMap<String, ProfileInfo> getProfileInfoMap() {
        return this.profileInfoMap;
    }

    @Override
    public PublishSubject<ProfileResultEvent> getProfileObservable() {
        return this.publishSubject;
    }

}
