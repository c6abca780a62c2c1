/*
 * Loads the profiles a user has liked, using the createTime of the last received item as a cursor
 * instead of page numbers. refresh sets the cursor to 0 and calls loadMore. loadMore cancels a
 * still-active request and posts the cursor with the user id on the IO scheduler. On success, a
 * request sent with cursor 0 clears the cache, every item with a creation id is stored, and the
 * cursor moves to the last item's createTime. The full server list is forwarded unchanged through
 * the shared PublishSubject.
 */
package com.galviza.recommend.service;

import com.galviza.recommend.api.IRecommendApi;
import com.galviza.recommend.observer.RecommendObserver;
import com.lannetro.common.me.bean.ProfileInfo;
import com.lannetro.common.me.bean.ProfileRequestBean;
import com.lannetro.common.me.bean.ProfileResultEvent;
import com.lannetro.common.me.service.ProfilePageService;
import com.lannetro.net.BaseResponse;

import com.google.gson.JsonObject;
import com.talriza.chat.common.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.disposables.Disposable;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class UserLikeProfilePageListService implements ProfilePageService {
    private final String TAG = "UserLikeProfileService";
    private final IRecommendApi service;
    /**
     * Stored from onSubscribe; loadMore disposes it while still active, so only the newest
     * request's callbacks run.
     */
    private Disposable loadDisposable;
    /**
     * Cursor sent to the server: 0 means start from the beginning, after which it holds the
     * createTime of the last item received.
     */
    private long timestamp;
    private final PublishSubject<ProfileResultEvent> publishSubject;
    private final LinkedHashMap<String, ProfileInfo> profileInfoMap;

    public final String getTAG() {
        return this.TAG;
    }

    public final IRecommendApi getService() {
        return this.service;
    }

    public final Disposable getLoadDisposable() {
        return this.loadDisposable;
    }

    public final void setLoadDisposable(Disposable loadDisposable) {
        this.loadDisposable = loadDisposable;
    }

    public final PublishSubject<ProfileResultEvent> getPublishSubject() {
        return this.publishSubject;
    }

    public final LinkedHashMap<String, ProfileInfo> getProfileInfoMap() {
        return this.profileInfoMap;
    }

    public UserLikeProfilePageListService() {
        service = RecommendRetrofitService.Companion.getInstance().create(IRecommendApi.class);
        PublishSubject<ProfileResultEvent> subject = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(subject, "create()");
        this.publishSubject = subject;
        profileInfoMap = new LinkedHashMap<>();
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getPageNum() {
        return ProfilePageService.PageNumProvider.defaultPageNum(this);
    }

    public PublishSubject<ProfileResultEvent> getProfileObservable() {
        return this.publishSubject;
    }

    public Observable<Map<String, ProfileInfo>> getAllCacheData() {
        // Emits the live map rather than a copy, so what a subscriber holds keeps changing as
        // later loads add to or clear it.
        Observable<Map<String, ProfileInfo>> observable = Observable.just(profileInfoMap);
        Intrinsics.checkNotNullExpressionValue(observable, "just(profileInfoMap)");
        return observable;
    }

    public PublishSubject<ProfileResultEvent> refresh(ProfileRequestBean requestBean) {
        Intrinsics.checkNotNullParameter(requestBean, "requestBean");
        // Zeroing the cursor makes the next response clear the cache in onSuccess.
        this.timestamp = 0;
        return loadMore(requestBean);
    }

    public PublishSubject<ProfileResultEvent> loadMore(final ProfileRequestBean requestBean) {
        Intrinsics.checkNotNullParameter(requestBean, "requestBean");
        Disposable disposable = this.loadDisposable;
        Boolean bool = null;
        // Null handle leaves bool null, which is not FALSE, so disposal happens only for an
        // existing request not yet disposed.
        if (disposable != null) {
            bool = Boolean.valueOf(disposable.isDisposed());
        }
        if (Intrinsics.areEqual(bool, Boolean.FALSE)) {
            Disposable activeDisposable = this.loadDisposable;
            if (activeDisposable != null) {
                activeDisposable.dispose();
            }
        }
        // Copied onto the bean so onSuccess tests the cursor this request used, not the field,
        // which a refresh may have changed.
        requestBean.setTimestamp(this.timestamp);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("timestamp", requestBean.getTimestamp());
        jsonObject.addProperty("user_id", requestBean.getUserId());
        // Body carries timestamp and user_id. Only subscribeOn is applied, so callbacks are not
        // switched to the main thread here.
        Observable.just(jsonObject).flatMap(params -> service.getUserLikeVideo(params)).subscribeOn(Schedulers.io()).subscribe(new RecommendObserver() {
            public void onSubscribe(Disposable d) {
                Intrinsics.checkNotNullParameter(d, "d");
                super.onSubscribe(d);
                setLoadDisposable(d);
            }

            protected void onSuccess(BaseResponse baseResponse) {
                Intrinsics.checkNotNullParameter(baseResponse, "data");
                // Only a request sent with cursor 0 clears the cache, so refresh starts over while
                // later pages append.
                if (requestBean.getTimestamp() == 0) {
                    UserLikeProfilePageListService.this.getProfileInfoMap().clear();
                }
                boolean hasNext = false;
                Collection<?> result = (Collection<?>) baseResponse.getData();
                if (result != null) {
                    // True whenever the server returned any items; null or empty data gives false.
                    hasNext = !result.isEmpty();
                }
                baseResponse.setHasNext(hasNext);
                String tag = getTAG();
                StringBuilder sb = new StringBuilder();
                sb.append("data:");
                List<ProfileInfo> list = (List) baseResponse.getData();
                Integer num = null;
                if (list != null) {
                    num = Integer.valueOf(list.size());
                }
                sb.append(num);
                sb.append("  requestBean.timestamp:");
                sb.append(requestBean.getTimestamp());
                sb.append("   data.hasNext:");
                sb.append(baseResponse.getHasNext());
                Logger2.debug(tag, sb.toString());
                List<ProfileInfo> list2 = (List) baseResponse.getData();
                if (list2 != null) {
                    UserLikeProfilePageListService userLikeProfilePageListService = UserLikeProfilePageListService.this;
                    for (ProfileInfo profileInfo : list2) {
                        // Unlike the page-based services, nothing is filtered out. A repeated
                        // creation id overwrites the cached entry and keeps its original position,
                        // and subscribers receive the full list.
                        if (profileInfo.getCreationId() != null) {
                            userLikeProfilePageListService.getProfileInfoMap().put(profileInfo.getCreationId(), profileInfo);
                        }
                    }
                    // The cursor becomes the last item's createTime; if that is 800, the next
                    // loadMore sends timestamp 800. An empty or null list leaves the cursor
                    // unchanged.
                    if (!list2.isEmpty()) {
                        userLikeProfilePageListService.setTimestamp(list2.get(list2.size() - 1).getCreateTime());
                    }
                }
                getPublishSubject().onNext(new ProfileResultEvent(requestBean, baseResponse));
            }

            protected void onFail(BaseResponse baseResponse) {
                Intrinsics.checkNotNullParameter(baseResponse, "data");
                // A failed response still gets the tab id on any items and is published. The cache
                // and cursor stay as they were, so the next loadMore retries the same position.
                List<ProfileInfo> data = (List<ProfileInfo>) baseResponse.getData();
                if (data != null) {
                    ProfileRequestBean profileRequestBean = requestBean;
                    for (ProfileInfo profileInfo : data) {
                        profileInfo.logTabId = profileRequestBean.getTabId();
                    }
                }
                getPublishSubject().onNext(new ProfileResultEvent(requestBean, baseResponse));
            }
        });
        // Returned before the request completes; being a PublishSubject, it does not replay a
        // result emitted before the caller subscribes.
        return this.publishSubject;
    }
}
