/*
 * Holds the state of the recommend feed screen and publishes feed pages, tabs, local placeholder
 * videos and the selected item through LiveData for the screen to observe. Feed pages come from a
 * profile-info service that is looked up lazily through ARouter and addressed by a key computed
 * once per tab. On first entry, cached pages or local unseen videos fill the feed while their view
 * counts are fetched from the backend. Tabs come straight from the Retrofit API and are also
 * written to a local cache. The lifecycle calls forward to the preload service, and onDestroy also
 * cancels the pending list request.
 */
package com.galviza.recommend.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.galviza.recommend.api.IRecommendApi
import com.galviza.recommend.bean.TabBean
import com.galviza.recommend.local.LocalVideoManager
import com.galviza.recommend.manager.IProfileInfoService
import com.galviza.recommend.service.RecommendRetrofitService
import com.lannetro.common.main.service.IMainCommonService
import com.lannetro.common.me.bean.ProfileDeeplinkInfo
import com.lannetro.common.me.bean.ProfileInfo
import com.lannetro.common.me.bean.ProfileRequestBean
import com.lannetro.common.me.bean.ProfileResultEvent
import com.lannetro.common.recommend.service.IRecommendPreloadService
import com.lannetro.common.video.CreationInfoEvent
import com.lannetro.net.BaseResponse
import com.lannetro.net.BaseObserver
import com.talriza.chat.common.json.JsonUtils
import com.talriza.chat.common.utils.CacheManager
import com.talriza.chat.base.viewmodel.BaseViewModel
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lannetro.common.create.mv.bean.MvPostHistory
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RecommendViewModel : BaseViewModel() {
    /**
     * Subscription of the latest getRecommendList call, kept so that a newer call or onDestroy can
     * cancel it.
     */
    private var recommendListDispose: Disposable? = null
    /**
     * Shared by getRecommendList and fetchCacheWhenFirstCreateData, so cached first pages and live
     * pages arrive on the same stream.
     */
    private val recommendResponseLD = MutableLiveData<BaseResponse<List<ProfileInfo>>>()
    private val tabsResponseLD = MutableLiveData<BaseResponse<List<TabBean>>>()

    private val profileInfoLD = MutableLiveData<ProfileInfo>()
    private val localProfileInfoLD = MutableLiveData<List<ProfileInfo>>()
    /**
     * Maps a tab id to its profile-service key; entries are added on the first request for a tab
     * and cleared in onDestroy.
     */
    private val tabKeyHashMap = HashMap<Int, String>()
    private val firstLocalProfileInfoLD = MutableLiveData<List<ProfileInfo>>()
    /**
     * Holds the same list objects as firstLocalProfileInfoLD, posted again after the backend
     * counts are copied in; it is null on failure.
     */
    private val firstLocalProfileInfoViewsDataLD = MutableLiveData<List<ProfileInfo>>()

    /**
     * Created with the view model, which forces the Retrofit singleton and its router lookup at
     * that point.
     */
    private val service = RecommendRetrofitService.instance.create(IRecommendApi::class.java)

    // 预加载服务
    private val preloadServiceImpl = ARouter.getInstance()
        .build("/recommend/preload_service").navigation() as IRecommendPreloadService
    /**
     * Stays null until getProfileInfoService finds a matching route.
     */
    private var profileInfoService: IProfileInfoService? = null

    fun getLocalRecommendResponse(): LiveData<List<ProfileInfo>> {
        return localProfileInfoLD
    }

    /**
     * 首次进来,查找本地视频作为占位数据
     */
    fun getFirstLocalRecommendResponse(): LiveData<List<ProfileInfo>> {
        return firstLocalProfileInfoLD
    }

    fun loadLocalVideos() {
        // concatWith puts every preloaded unseen item before any local video in one list. On error
        // the LiveData gets null rather than a partial list.
        getUnSeePreloadProfile()
            .concatWith(LocalVideoManager.INSTANCE.loadUnSeeVideo())
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : SingleObserver<List<ProfileInfo>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(profileList: List<ProfileInfo>) {
                    localProfileInfoLD.setValue(profileList)
                }

                override fun onError(e: Throwable) {
                    localProfileInfoLD.setValue(null)
                }
            })
    }

    /**
     * 获取未观看的预览数据
     */
    fun getUnSeePreloadProfile(): Observable<ProfileInfo> {
        return preloadServiceImpl.getUnSeePreloadProfile()
            // 将数组转发射成单独item;同时修改tabId为0
            .flatMap { Observable.fromIterable(it) }
            .map {
                // The emitted objects themselves are changed, not copies.
                it.logTabId = 0
                it
            }
    }

    @SuppressLint("CheckResult")
    fun fetchCacheWhenFirstCreateData(tabId: Int): Int {
        val profileInfoService = getProfileInfoService() ?: return 1
        val profileRequestBean = ProfileRequestBean()
        profileRequestBean.setTabId(tabId)
        profileRequestBean.setRequestType(2)
        profileRequestBean.setPageSize(10)
        profileRequestBean.setPageNum(1)
        // Whichever of this method and getRecommendList sees a tab first computes its key, and the
        // other reuses it, so both use the same page list.
        var strKey = tabKeyHashMap[tabId]
        if (null == strKey) {
            strKey = profileInfoService.getProfileServiceKey(profileRequestBean)
            tabKeyHashMap[tabId] = strKey
        }
        val pageNum = profileInfoService.getProfileService(strKey).pageNum
        if (pageNum > 0)
            profileInfoService.getProfileService(strKey).allCacheData
                .map {
                    // Only the map's values are kept, in the map's iteration order.
                    it.values
                }
                .subscribe({
                    // An empty cache publishes nothing and leaves recommendResponseLD as it was.
                    if (it.isNotEmpty()) {
                        val result = BaseResponse<List<ProfileInfo>>()
                        result.setCode(0)
                        (ARouter.getInstance().build("/recommend/profileinfo_manager")
                            .navigation() as IProfileInfoService?)?.also { profileInfoService ->
                            val profileInfo =
                                profileInfoService.getProfileDeeplinkInfo()?.creationId?.let {
                                    profileInfoService.getProfileDetail(it)
                                } as ProfileInfo?
                            if (profileInfo != null) {
                                profileInfo.logTabId = profileInfoService.getProfileDeeplinkInfo()?.tabId ?: 0
                                val arrayList = it.toMutableList()
                                arrayList.add(0, profileInfo)
                                result.setData(arrayList)
                                profileInfoService.updateProfileDeeplinkInfo(ProfileDeeplinkInfo())
                            } else {
                                result.setData(it.toList())
                            }
                        } ?: kotlin.run {
                            result.setData(it.toList())
                        }
                        recommendResponseLD.setValue(result)
                    }
                }, {})
        // Read before the cache emits, so the return value does not depend on what the
        // subscription publishes.
        return pageNum
    }

    fun fetchLocalWhenFirstCreateData() {
        // Publishes at most the first 10 local unseen videos as placeholders on the main thread,
        // then requests their view data. On error the placeholder becomes null and no request is
        // made.
        LocalVideoManager.INSTANCE.loadUnSeeVideo()
            .take(10)
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : SingleObserver<List<ProfileInfo>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(profileList: List<ProfileInfo>) {
                    firstLocalProfileInfoLD.setValue(profileList)
                    fetchLocalFromService(profileList)
                }

                override fun onError(e: Throwable) {
                    firstLocalProfileInfoLD.setValue(null)
                }
            })


    }

    //请求后台服务播放记录信息
    private fun fetchLocalFromService(profileList: List<ProfileInfo>) {
        // Collects every creation id into one JSON array for a single request; an empty list still
        // sends an empty array. Results use postValue because the chain has no observeOn and
        // answers off the main thread.
        Observable.fromIterable(profileList)
            .map { it.creationId }
            .collect({ JsonArray() }, { t, u -> t?.add(u) })
            .toObservable()
            .flatMap {
                val jsonParams = JsonObject()
                jsonParams.add("creation_id", it)
                service.getRecommendViewDataByIds(jsonParams)
            }
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<ProfileInfo>>() {
                override fun onFail(data: BaseResponse<List<ProfileInfo>>) {
                    firstLocalProfileInfoViewsDataLD.postValue(null)
                }

                override fun onSuccess(data: BaseResponse<List<ProfileInfo>>) {
                    // Each returned item updates the first local item with the same creation id,
                    // and unmatched items on either side are left alone. Because the local objects
                    // are changed in place, the list already in firstLocalProfileInfoLD carries
                    // the new counts too. For example, local [x,y] with response [y'] updates only
                    // y. When data is null, nothing is posted.
                    data.data?.also { list ->
                        list.forEach { response ->
                            for (data in profileList) {
                                if (response.creationId == data.creationId) {
                                    data.comments = response.comments
                                    data.downloads = response.downloads
                                    data.likes = response.likes
                                    break
                                }
                            }
                        }
                        firstLocalProfileInfoViewsDataLD.postValue(profileList)
                    }
                }
            })
    }

    fun getFirstLocalProfileInfoViewsDataLD(): LiveData<List<ProfileInfo>> {
        return firstLocalProfileInfoViewsDataLD
    }

    fun clickProfileInfo(profileInfo: ProfileInfo, mvPostHistory: MvPostHistory) {
        // Only for creationStatus 1 and creationType 2 with a remote URL is the video URL replaced
        // by the post history's local path before publishing.
        if (profileInfo.creationStatus == 1 && profileInfo.creationType == 2) {
            if (profileInfo.video?.videoUrl?.startsWith("http") == true) {
                profileInfo.video?.videoUrl = mvPostHistory.localPath
            }
        }
        profileInfoLD.setValue(profileInfo)
    }

    fun getProfileInfoLD(): MutableLiveData<ProfileInfo> {
        return profileInfoLD
    }

    /**
     * loadType 1 refreshes the tab and any other value loads the next page. A still-running
     * earlier request is disposed first, so only the newest answers reach recommendResponseLD.
     * Without a profile-info service the method returns after that.
     */
    fun getRecommendList(loadType: Int, tabId: Int) {
        if (null != recommendListDispose) {
            if (!recommendListDispose!!.isDisposed()) {
                recommendListDispose!!.dispose()
            }
        }
        val profileInfoService = getProfileInfoService() ?: return
        val profileRequestBean = ProfileRequestBean()
        profileRequestBean.setTabId(tabId)
        profileRequestBean.setRequestType(2)
        profileRequestBean.setPageSize(10)
        profileRequestBean.setPageNum(1)
        var request: Observable<ProfileResultEvent>
        var strKey = tabKeyHashMap[tabId]
        if (null == strKey) {
            strKey = profileInfoService.getProfileServiceKey(profileRequestBean)
            tabKeyHashMap[tabId] = strKey
        }
        if (loadType == 1) {
            request = profileInfoService.getProfileService(strKey).refresh(profileRequestBean)
        } else {
            request = profileInfoService.getProfileService(strKey).loadMore(profileRequestBean)
        }
        // Subscribed at once: the page list answers on a subject, and an answer that comes
        // before a late subscription is lost.
        request
            .subscribe(object : Observer<ProfileResultEvent> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {
                    // Stored so the next getRecommendList call or onDestroy can dispose it.
                    recommendListDispose = d
                }

                override fun onNext(t: ProfileResultEvent) {
                    // Every event is passed on, not only the first; errors leave the LiveData
                    // unchanged.
                    setValues(t.response, recommendResponseLD)
                }

                override fun onError(e: Throwable) {}
            })
    }

    private fun getProfileInfoService(): IProfileInfoService? {
        // A result of another type is not kept, so the lookup runs again on the next call.
        if (null == profileInfoService)
            ARouter.getInstance().build("/recommend/profileinfo_manager").navigation()
                .also {
                    if (it is IProfileInfoService) {
                        profileInfoService = it
                    }
                }
        return profileInfoService
    }

    fun getRecommendResponse(): LiveData<BaseResponse<List<ProfileInfo>>> {
        return recommendResponseLD
    }

    fun getService(): IRecommendApi {
        return service
    }

    fun getTabs() {
        service.getTabs(JsonObject())
            .doOnNext {
                (it.body() as BaseResponse<List<TabBean>>?)?.also {
                    it.data?.also { data ->
                        CacheManager.getInstance().putString("tabs", JsonUtils.toJson(data))
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .subscribe(object : BaseObserver<List<TabBean>>() {
                override fun onFail(data: BaseResponse<List<TabBean>>) {
                    // Failures and successes both reach tabsResponseLD, so observers must check
                    // the response code themselves.
                    setValues(data, tabsResponseLD)
                }

                override fun onSuccess(data: BaseResponse<List<TabBean>>) {
                    setValues(data, tabsResponseLD)
                }
            })
    }

    fun getTabsResponse(): LiveData<BaseResponse<List<TabBean>>> {
        return tabsResponseLD
    }


    /**
     * Clearing the keys makes the next request for any tab recompute its key. Destroying the
     * service may first trigger a router lookup if none is cached.
     */
    fun onDestroy() {
        tabKeyHashMap.clear()
        getProfileInfoService()?.destroy()
        preloadServiceImpl.onDestroy()
        if (null != recommendListDispose) {
            if (!recommendListDispose!!.isDisposed()) {
                recommendListDispose!!.dispose()
            }
        }
    }

    /**
     * Fetches the creation from the event's post history and, when the response has data, routes
     * it through clickProfileInfo. A failure publishes null, and a route of another type does
     * nothing.
     */
    fun getCreationInfo(event: CreationInfoEvent) {
        val commonService = ARouter.getInstance()
            .build("/main/common_service").navigation()
        if (commonService is IMainCommonService) {
            commonService.fetchProfile(event.mvPostHistory.creationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ProfileInfo>() {
                    override fun onFail(data: BaseResponse<ProfileInfo>) {
                        profileInfoLD.setValue(null)
                    }

                    override fun onSuccess(data: BaseResponse<ProfileInfo>) {
                        data.data?.let {
                            clickProfileInfo(it, event.mvPostHistory)
                        }
                    }
                })
        }
    }

    /**
     * Lifecycle pause and resume are passed straight on to the preload service.
     */
    fun onPause() {
        preloadServiceImpl.onPause()
    }

    fun onResume() {
        preloadServiceImpl.onResume()
    }
}
