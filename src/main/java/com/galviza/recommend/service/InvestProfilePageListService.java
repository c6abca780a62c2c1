/*
 * Pages through an invest video list and caches unique profiles by creation id in arrival order.
 * Each page result goes to subscribers through one shared PublishSubject. refresh resets the page
 * cursor to 1 and hands off to loadMore. loadMore cancels any still-active request, stamps the
 * current page on the request bean, and fetches on the IO scheduler. On success, page 1 clears the
 * cache and only newly cached items are forwarded. The cursor then advances only if it still
 * equals the page that was requested.
 */
package com.galviza.recommend.service;

import com.galviza.recommend.api.IRecommendApi;
import com.galviza.recommend.observer.RecommendObserver;
import com.lannetro.common.me.bean.ProfileInfo;
import com.lannetro.common.me.bean.ProfileRequestBean;
import com.lannetro.common.me.bean.ProfileResultEvent;
import com.lannetro.common.me.service.ProfilePageService;
import com.lannetro.net.BaseResponse;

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

public final class InvestProfilePageListService implements ProfilePageService {
    private final String TAG = "InvestProfileService";
    private final IRecommendApi service;
    /**
     * Handle of the request in flight, stored from onSubscribe; loadMore disposes it while still
     * active, so a newer load replaces an older one.
     */
    private Disposable loadDisposable;
    /**
     * A PublishSubject replays nothing, so a subscriber sees only events emitted after it
     * subscribes.
     */
    private final PublishSubject<ProfileResultEvent> publishSubject;
    /**
     * Keyed by creation id in arrival order; onSuccess and getAllCacheData lock on the map itself
     * while touching it.
     */
    private final LinkedHashMap<String, ProfileInfo> profileInfoMap;
    /**
     * Next page to request, starting at 1; refresh resets it and advancePageFrom moves it forward,
     * both under this instance's lock.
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

    public InvestProfilePageListService() {
        service = RecommendRetrofitService.Companion.getInstance().create(IRecommendApi.class);
        PublishSubject<ProfileResultEvent> subject = PublishSubject.create();
        Intrinsics.checkNotNullExpressionValue(subject, "create()");
        this.publishSubject = subject;
        profileInfoMap = new LinkedHashMap<>();
        pageIndex = 1;
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageNum() {
        // Delegates to the interface helper rather than returning pageIndex, unlike
        // RecommendProfilePageListService.
        return ProfilePageService.PageNumProvider.defaultPageNum(this);
    }

    public PublishSubject<ProfileResultEvent> getProfileObservable() {
        return this.publishSubject;
    }

    public Observable<Map<String, ProfileInfo>> getAllCacheData() {
        LinkedHashMap<String, ProfileInfo> snapshot;
        // Copying under the map's lock hands subscribers a snapshot that later pages or a page-1
        // clear cannot change.
        synchronized (profileInfoMap) {
            snapshot = new LinkedHashMap<>(profileInfoMap);
        }
        Observable<Map<String, ProfileInfo>> observable = Observable.just(snapshot);
        Intrinsics.checkNotNullExpressionValue(observable, "just(profileInfoMap)");
        return observable;
    }

    public PublishSubject<ProfileResultEvent> refresh(ProfileRequestBean requestBean) {
        Intrinsics.checkNotNullParameter(requestBean, "requestBean");
        synchronized (this) {
            pageIndex = 1;
        }
        return loadMore(requestBean);
    }

    /**
     * Advances only when the cursor still equals the page just loaded. Loading page 2 with the
     * cursor at 2 leaves it at 3. If refresh reset the cursor to 1 in the meantime, a late page-2
     * result leaves it at 1.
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
        // A null handle leaves bool null, which does not equal FALSE, so only an existing request
        // that is not yet disposed gets cancelled.
        if (disposable != null) {
            bool = Boolean.valueOf(disposable.isDisposed());
        }
        if (Intrinsics.areEqual(bool, Boolean.FALSE)) {
            Disposable activeDisposable = loadDisposable;
            if (activeDisposable != null) {
                activeDisposable.dispose();
            }
        }
        // The page rides on the bean so onSuccess can detect page 1 and pass the same number to
        // advancePageFrom.
        requestBean.setPage(pageIndex);
        // Only subscribeOn is applied, so the callbacks below and the subject's emissions are not
        // moved to the main thread here.
        service.getInvestVideoList(requestBean.getTabType(), requestBean.getPage(), requestBean.getLimit()).subscribeOn(Schedulers.io()).subscribe(new RecommendObserver() {
            public void onSubscribe(Disposable d) {
                Intrinsics.checkNotNullParameter(d, "d");
                super.onSubscribe(d);
                setLoadDisposable(d);
            }

            protected void onSuccess(BaseResponse baseResponse) {
                Intrinsics.checkNotNullParameter(baseResponse, "data");
                ArrayList arrayList = new ArrayList();
                synchronized (getProfileInfoMap()) {
                    if (requestBean.getPage() == 1) {
                        getProfileInfoMap().clear();
                    }
                    List<ProfileInfo> list = (List) baseResponse.getData();
                    if (list != null) {
                        InvestProfilePageListService investProfilePageListService = InvestProfilePageListService.this;
                        ProfileRequestBean profileRequestBean = requestBean;
                        for (ProfileInfo profileInfo : list) {
                            String creationId = profileInfo.getCreationId();
                            // Items with no creation id, or whose id is already cached, are
                            // dropped, and the first occurrence wins. If page 1 held A and B and
                            // page 2 returns B and C, only C is cached and forwarded.
                            if (creationId != null) {
                                if (!investProfilePageListService.getProfileInfoMap().containsKey(creationId)) {
                                    profileInfo.logTabId = profileRequestBean.getTabId();
                                    LinkedHashMap<String, ProfileInfo> profileInfoMap = investProfilePageListService.getProfileInfoMap();
                                    profileInfoMap.put(creationId, profileInfo);
                                    arrayList.add(profileInfo);
                                }
                            }
                        }
                    }
                }
                boolean hasNext = false;
                Collection<?> result = (Collection<?>) baseResponse.getData();
                if (result != null) {
                    // hasNext comes from the raw server list before it is replaced, so a page of
                    // only duplicates still reports true with empty data; a null list gives false.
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
                // Subscribers receive only the newly cached items, not the raw page.
                baseResponse.setData(arrayList);
                // Runs after the log line, so the logged pageIndex is the value before advancing.
                advancePageFrom(requestBean.getPage());
                getPublishSubject().onNext(new ProfileResultEvent(requestBean, baseResponse));
            }

            protected void onFail(BaseResponse baseResponse) {
                Intrinsics.checkNotNullParameter(baseResponse, "data");
                // A failed response still gets the tab id on any items it carries. The cache and
                // pageIndex are left as they were, so the next loadMore asks for the same page.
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
