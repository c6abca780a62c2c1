/*
 * Pages through a recommendation feed by posting a JSON body and caches unique profiles by
 * creation id in arrival order. Each page result goes to subscribers through one shared
 * PublishSubject. refresh resets the cursor to 1 and calls loadMore. loadMore cancels a
 * still-active request, builds the body from the cursor and request bean, and fetches on the IO
 * scheduler. On success, page 1 empties the cache, only newly cached items are forwarded, and the
 * cursor advances only if no refresh moved it meanwhile.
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class RecommendProfilePageListService implements ProfilePageService {
    private final String TAG = "RecommendService";
    private final IRecommendApi service;
    /**
     * Set from onSubscribe so the next loadMore can cancel this request if it is still running.
     */
    private Disposable loadDisposable;
    private final PublishSubject<ProfileResultEvent> publishSubject;
    /**
     * Guarded by its own monitor in onSuccess and getAllCacheData; insertion order follows the
     * order items arrived across pages.
     */
    private final LinkedHashMap<String, ProfileInfo> profileInfoMap;
    /**
     * Next page to request, starting at 1; writes in refresh and advancePageFrom hold this
     * instance's lock.
     */
    private int pageIndex;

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

    public RecommendProfilePageListService() {
        service = RecommendRetrofitService.Companion.getInstance().create(IRecommendApi.class);
        PublishSubject<ProfileResultEvent> subject = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(subject, "create()");
        publishSubject = subject;
        profileInfoMap = new LinkedHashMap<>();
        pageIndex = 1;
    }

    /**
     * Returns the cursor itself, the next page to request, instead of the interface helper used by
     * the other list services.
     */
    public int getPageNum() {
        return this.pageIndex;
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    public PublishSubject<ProfileResultEvent> getProfileObservable() {
        return this.publishSubject;
    }

    public Observable<Map<String, ProfileInfo>> getAllCacheData() {
        LinkedHashMap<String, ProfileInfo> snapshot;
        // The copy is taken under the map's lock, so the emitted map does not change when later
        // pages arrive or page 1 clears the cache.
        synchronized (profileInfoMap) {
            snapshot = new LinkedHashMap<>(profileInfoMap);
        }
        Observable<Map<String, ProfileInfo>> observable = Observable.just(snapshot);
        Intrinsics.checkNotNullExpressionValue(observable, "just(profileInfoMap)");
        return observable;
    }

    public PublishSubject<ProfileResultEvent> refresh(ProfileRequestBean requestBean) {
        Intrinsics.checkNotNullParameter(requestBean, "requestBean");
        // Uses the same monitor as the synchronized advancePageFrom, so a reset and a late advance
        // cannot interleave.
        synchronized (this) {
            pageIndex = 1;
        }
        return loadMore(requestBean);
    }

    /**
     * Moves the cursor only when it still equals the loaded page. With the cursor at 3, a page-3
     * result sets 4. If a refresh reset it to 1 first, a late page-3 result changes nothing.
     */
    private synchronized void advancePageFrom(int page) {
        if (pageIndex == page) {
            pageIndex = page + 1;
        }
    }

    public PublishSubject<ProfileResultEvent> loadMore(final ProfileRequestBean requestBean) {
        Intrinsics.checkNotNullParameter(requestBean, "requestBean");
        Disposable disposable = loadDisposable;
        Boolean bool = null;
        // No previous handle yields null, which is not FALSE, so nothing is disposed; only a live,
        // undisposed request is cancelled.
        if (disposable != null) {
            bool = Boolean.valueOf(disposable.isDisposed());
        }
        if (Intrinsics.areEqual(bool, Boolean.FALSE)) {
            Disposable activeDisposable = loadDisposable;
            if (activeDisposable != null) {
                activeDisposable.dispose();
            }
        }
        // Stamped on the bean so onSuccess tests page 1 and advances from the page this request
        // used, not the current field.
        requestBean.setPage(pageIndex);
        // Body fields are page, tab_id, sink, page_size and data_type, all read when loadMore is
        // called.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("page", pageIndex);
        jsonObject.addProperty("tab_id", requestBean.getTabId());
        jsonObject.addProperty("sink", requestBean.getSink());
        jsonObject.addProperty("page_size", requestBean.getPageSize());
        jsonObject.addProperty("data_type", requestBean.getRequestType());
        // The lambda ignores params and sends the captured jsonObject, which is the same object
        // passed to just. No observeOn is applied, so the callbacks are not moved to the main
        // thread here.
        Observable.just(jsonObject).flatMap(params -> service.getRecommendList(jsonObject)).subscribeOn(Schedulers.io()).subscribe(new RecommendObserver() {
            public void onSubscribe(Disposable d) {
                Intrinsics.checkNotNullParameter(d, "d");
                super.onSubscribe(d);
                setLoadDisposable(d);
            }

            protected void onSuccess(BaseResponse baseResponse) {
                Intrinsics.checkNotNullParameter(baseResponse, "data");
                ArrayList arrayList = new ArrayList();
                synchronized (getProfileInfoMap()) {
                    // Page 1 clears the cache, so a refresh drops earlier pages before the new
                    // items go in.
                    if (requestBean.getPage() == 1) {
                        getProfileInfoMap().clear();
                    }
                    List<ProfileInfo> list = (List) baseResponse.getData();
                    if (list != null) {
                        RecommendProfilePageListService recommendProfilePageListService = RecommendProfilePageListService.this;
                        ProfileRequestBean profileRequestBean = requestBean;
                        for (ProfileInfo profileInfo : list) {
                            String creationId = profileInfo.getCreationId();
                            // Skips items lacking a creation id or already cached, keeping the
                            // first copy. If the cache holds X and the page returns X, Y, Y, only
                            // one Y is added and forwarded.
                            if (creationId != null) {
                                if (!recommendProfilePageListService.getProfileInfoMap().containsKey(creationId)) {
                                    profileInfo.logTabId = profileRequestBean.getTabId();
                                    LinkedHashMap<String, ProfileInfo> profileInfoMap = recommendProfilePageListService.getProfileInfoMap();
                                    profileInfoMap.put(creationId, profileInfo);
                                    arrayList.add(profileInfo);
                                }
                            }
                        }
                    }
                }
                boolean hasNext = false;
                Collection<?> result = (Collection<?>) baseResponse.getData();
                // Measured on the raw list before replacement, so a page of only duplicates still
                // reports hasNext true with empty data; null data gives false.
                if (result != null) {
                    hasNext = !result.isEmpty();
                }
                baseResponse.setHasNext(hasNext);
                String tag = getTAG();
                StringBuilder sb = new StringBuilder();
                sb.append("data:");
                List<ProfileInfo> list2 = (List) baseResponse.getData();
                Integer num = null;
                if (list2 != null) {
                    num = Integer.valueOf(list2.size());
                }
                sb.append(num);
                sb.append("  pageIndex:");
                sb.append(getPageIndex());
                sb.append("   data.hasNext:");
                sb.append(baseResponse.getHasNext());
                Logger2.debug(tag, sb.toString());
                // Subscribers see only the items this page added to the cache.
                baseResponse.setData(arrayList);
                // Called after logging, so the log shows the pre-advance pageIndex.
                advancePageFrom(requestBean.getPage());
                getPublishSubject().onNext(new ProfileResultEvent(requestBean, baseResponse));
            }

            protected void onFail(BaseResponse baseResponse) {
                Intrinsics.checkNotNullParameter(baseResponse, "data");
                // On failure, any items get the tab id and the event is still published. Cache and
                // cursor are untouched, so the next loadMore requests the same page.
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
        return publishSubject;
    }
}
