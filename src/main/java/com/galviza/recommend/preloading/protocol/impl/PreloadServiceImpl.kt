/*
 * Preloads recommended profiles and their media in the background once the app has spent at least
 * a minute in the foreground, and stores each fully downloaded profile for later use. onResume
 * starts the foreground timer and calls checkPreloadProfile, which either waits out the remaining
 * time on the main handler, fetches new profiles from the recommend API, or requeues the profiles
 * still pending in downloadHashMap. The listener set in init passes each finished file to
 * checkSuccess, which swaps remote URLs for local paths in the pending ProfileInfo and, once no
 * http URL is left, saves the profile as JSON in the history table. onPause adds to the foreground
 * time and pauses downloads, and network changes re-run the check while not paused. init must run
 * first because it sets the lateinit context, dao and downloader that every other method uses.
 */
package com.galviza.recommend.preloading.protocol.impl

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.galviza.recommend.api.IRecommendApi
import com.galviza.recommend.preloading.bean.ProfileDownloadSource
import com.galviza.recommend.preloading.dao.IPreloadProfileHistoryDao
import com.galviza.recommend.preloading.dao.PreloadProfileHistory
import com.galviza.recommend.preloading.dao.PreloadProfilePath
import com.galviza.recommend.preloading.dao.RecommendRoomHelper
import com.galviza.recommend.service.RecommendRetrofitService
import com.lannetro.common.main.service.IAbTestService
import com.lannetro.common.me.bean.AfVideoInfo
import com.lannetro.common.me.bean.ProfileInfo
import com.lannetro.common.recommend.service.IRecommendPreloadService
import com.lannetro.download.dao.DownLoadSource
import com.lannetro.download.protocol.DownloadListener
import com.talriza.chat.base.net.PrimaryApi
import com.talriza.chat.common.json.JsonUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.talriza.chat.common.log.Logger2
import lib.download.common.status.DownLoadStatus
import java.util.concurrent.ConcurrentHashMap

@Route(path = "/recommend/preload_service")
class PreloadServiceImpl : IRecommendPreloadService {
    companion object {
        /**
         * Profiles are fetched only while the unviewed count from the history dao is below this
         * value.
         */
        const val MAX_CACHE_TO_DOWNLOAD = 6
        /**
         * Accumulated foreground time, in milliseconds (60 000), that must pass before any
         * preloading starts.
         */
        const val MIN_START_CHECK_PRELOAD_TIME = 60 * 1000
        const val TAG = "PreloadServiceImpl"
        const val STATUS_IDLE = 0
        const val STATUS_PAUSE = 1
    }

    private var mConnectDisposable: Disposable? = null
    private var mFetchPreloadProfileDisposable: Disposable? = null
    private lateinit var preloadProfileHistoryDao: IPreloadProfileHistoryDao
    private lateinit var preloadDownloadServiceImpl: PreloadDownloadServiceImpl
    /**
     * Pending profiles keyed by creationId; an entry leaves only when all of its media is local or
     * onDestroy clears the map. It is written on the io scheduler in fetchPreloadProfile and read
     * by checkPreloadProfile and checkSuccess.
     */
    private val downloadHashMap = ConcurrentHashMap<String, ProfileInfo>()
    /**
     * Starts paused, so getResumeTime reports only the stored total until the first onResume.
     */
    private var downloadStatus = STATUS_PAUSE
    /**
     * resumeStartTime marks the last onResume; resumeTotalTime sums the finished foreground spans.
     */
    private var resumeStartTime: Long = 0
    private var resumeTotalTime: Long = 0
    lateinit var context: Context

    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Parses every row queryAll returns back into ProfileInfo and emits them as one list, or an
     * empty list when the table is empty; with no scheduler set, the query runs on the subscribing
     * thread.
     */
    override fun getUnSeePreloadProfile(): Observable<List<ProfileInfo>> {
        return Observable.just(1)
                .flatMap { _ ->
                    val preloadProfileHistories = preloadProfileHistoryDao.queryAll()
                    if (preloadProfileHistories.isNullOrEmpty()) {
                        Observable.empty<PreloadProfileHistory>()
                    } else {
                        Observable.fromIterable(preloadProfileHistories)
                    }
                }
                .map { preloadProfileHistory -> JsonUtils.fromJson(preloadProfileHistory.data, ProfileInfo::class.java) }
                .toList().toObservable()
    }

    override fun init(context: Context) {
        this.context = context
        // Must be set before any other method runs, because every later query and insert goes
        // through this dao.
        preloadProfileHistoryDao = RecommendRoomHelper.Companion.getInstance().room(context).preloadProfileHistoryDao()

        preloadDownloadServiceImpl = PreloadDownloadServiceImpl(context)
        preloadDownloadServiceImpl.setDownloadListener(object : DownloadListener {
            override fun onDownloadStatusChange(downLoadStatus: DownLoadStatus) {
                // Status 4 on a profile source is the only case handled; other sources and
                // statuses are ignored.
                if (downLoadStatus.source is ProfileDownloadSource) {
                    // 4: the file finished downloading
                    if (downLoadStatus.status == 4) {
                        if (downLoadStatus.source is ProfileDownloadSource) {
                            val profileDownloadSource: DownLoadSource = downLoadStatus.source
                            if (checkSuccess(profileDownloadSource)) {
                                Logger2.instance.debug(TAG, "DOWNLOAD SUCCESS")
                            }
                        }
                    }
                }
            }

        })
    }

    /**
     * Called once per finished file, so a profile with several media URLs goes through here once
     * per URL and completes only on the call that replaces its last remote URL.
     */
    private fun checkSuccess(profileDownloadSource: DownLoadSource): Boolean {
        Logger2.instance.debug(TAG, "checkSuccess")

        // The local path row is written for every finished file, even when no pending profile
        // matches.
        val preloadProfilePath = PreloadProfilePath()
        preloadProfilePath.downloadStatus = 4
        preloadProfilePath.creationId = profileDownloadSource.customId
        preloadProfilePath.creationType = ProfileDownloadSource.Companion.getCreationType(profileDownloadSource.mimeType)
        preloadProfilePath.sourcePath = profileDownloadSource.sourcePath
        preloadProfilePath.localPath = profileDownloadSource.localPath
        RecommendRoomHelper.Companion.getInstance().room(context).preloadProfilePathDao().insert(preloadProfilePath)


        val info = downloadHashMap[profileDownloadSource.customId]
        // The id is missing when the profile was never fetched here, was already completed, or the
        // map was cleared in onDestroy.
        if (info == null) {
            //download success but info is null
            return false
        }
        // Stays false only if, after this file's replacement, none of the checked URLs still
        // starts with http.
        var loading = false
        // For creationType 1 the picture list is checked. Example: three picture URLs, and the
        // second one finishes. The second is swapped to its local path, the first and third still
        // start with http, so loading becomes true and the method returns false.
        if (info.creationType == 1) {
            val picList = info.picList
            if (picList != null) {
                for (picBean in picList) {
                    if (picBean != null) {
                        if (picBean.picUrl == profileDownloadSource.sourcePath) {
                            picBean.picUrl = profileDownloadSource.localPath
                            val picDefinitionList = picBean.picDefinitionList
                            if (picDefinitionList != null) {
                                for (definitionBean: AfVideoInfo.VideoUrlList in picDefinitionList) {
                                    if (definitionBean.url == profileDownloadSource.sourcePath) {
                                        definitionBean.url = profileDownloadSource.localPath
                                        break
                                    }
                                }
                            }
                            // The picture just replaced is now local, so the http check below is
                            // skipped for it.
                            continue
                        }
                        val start = picBean.picUrl?.startsWith("http") == true
                        if (start) {
                            Logger2.instance.debug(TAG, "picBean?.picUrl loading:" + picBean + "?.picUrl")
                            loading = true
                        }
                    }
                }
            }
        }
        // For creationType 2 the single video URL and its definition list are checked the same
        // way.
        if (info.creationType == 2) {
            if (info.video != null && info.video?.videoUrl != null) {
                if (info.video?.videoUrl == profileDownloadSource.sourcePath) {
                    info.video?.videoUrl = profileDownloadSource.localPath
                    val videoDefinitionList = info.video?.videoDefinitionList
                    if (videoDefinitionList != null) {
                        for (definitionBean: AfVideoInfo.VideoUrlList in videoDefinitionList) {
                            if (definitionBean.url == profileDownloadSource.sourcePath) {
                                definitionBean.url = profileDownloadSource.localPath
                                break
                            }
                        }
                    }
                }
                // This runs after any replacement, so a video that was just made local does not
                // count as still loading.
                val start = info.video?.videoUrl?.startsWith("http") == true
                if (start) {
                    Logger2.instance.debug(TAG, "info.getVideo()?.videoUrl loading:" + info + ".getVideo()?.videoUrl")
                    loading = true
                }
            }

        }

        // The cover image and the user avatar are checked for every creation type.
        val coverPicUrl = info.coverPicUrl
        if (coverPicUrl != null) {
            if (coverPicUrl == profileDownloadSource.sourcePath) {
                info.coverPicUrl = profileDownloadSource.localPath
            } else if (coverPicUrl.startsWith("http")) {
                Logger2.instance.debug(TAG, "info.getCoverPicUrl loading:" + info + ".getCoverPicUrl")
                loading = true
            }
        }
        val user = info.user
        val avatarUrl = user?.avatarUrl
        if (user != null && avatarUrl != null) {
            if (avatarUrl == profileDownloadSource.sourcePath) {
                user.setAvatarUrl(profileDownloadSource.localPath)
            } else if (avatarUrl.startsWith("http")) {
                Logger2.instance.debug(TAG, "info.getUser()?.avatarUrl loading:" + info + ".getUser()?.avatarUrl")
                loading = true
            }
        }
        if (!loading) {
            //LOGIC. CHECK ALL SUCCESS
            //1.  CHECK & DELETE DB ,
            val dao = RecommendRoomHelper.Companion.getInstance().room(context).preloadProfileHistoryDao()
            // Marks the stored copy with creationSource 3 before it is serialized below.
            info.creationSource = 3
            val preloadProfileHistory = PreloadProfileHistory()
            preloadProfileHistory.creationId = profileDownloadSource.customId
            preloadProfileHistory.creationType = ProfileDownloadSource.Companion.getCreationType(profileDownloadSource.mimeType)
            preloadProfileHistory.data = Gson().toJson(info)
            preloadProfileHistory.createTime = System.currentTimeMillis()

            dao.insert(preloadProfileHistory)
            // Keeps the first 20 rows in the order queryAll returns them. Example: 23 rows means
            // rows at indices 20, 21 and 22 are deleted.
            val list = dao.queryAll()
            val size = list.size
            if (size > 20) {
                for (i in 20 until size) {
                    dao.delete(list[i])
                }
            }
            // Removing the entry here makes any later completion for the same id return false at
            // the null check.
            downloadHashMap.remove(profileDownloadSource.customId)

            Logger2.instance.debug(TAG, "download success:" + preloadProfileHistory)
            return true
        }

        return false
    }

    override fun onDestroy() {
        Logger2.instance.debug(TAG, "onDestroy")
        // Stops the fetch, all downloads, the network watch and any pending delayed check, and
        // drops the pending profiles.
        if (mFetchPreloadProfileDisposable?.isDisposed == false) {
            mFetchPreloadProfileDisposable?.dispose()
        }
        preloadDownloadServiceImpl.cancelDownloadAll()
        downloadHashMap.clear()
        if (mConnectDisposable?.isDisposed == false) {
            mConnectDisposable?.dispose()
        }
        mHandler.removeCallbacksAndMessages(null)
    }


    override fun onPause() {
        Logger2.instance.debug(TAG, "onPause")
        // Adds the span since the last onResume. Example: resumed at 10 000 ms and paused at 25
        // 000 ms adds 15 000 ms.
        resumeTotalTime += SystemClock.elapsedRealtime() - resumeStartTime
        downloadStatus = STATUS_PAUSE
        preloadDownloadServiceImpl.pauseDownload()
    }

    override fun onResume() {
        Logger2.instance.debug(TAG, "onResume")
        resumeStartTime = SystemClock.elapsedRealtime()
        downloadStatus = STATUS_IDLE

        // Runs after downloadStatus becomes idle, so a check that passes the time gate can queue
        // downloads immediately.
        checkPreloadProfile()
        registerNetReceiver()
    }


    private fun registerNetReceiver() {
        // Subscribes only when no live subscription exists, so repeated onResume calls do not
        // stack network observers.
        if (mConnectDisposable?.isDisposed != false) {
            PrimaryApi
                    .observeNetworkState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Boolean> {
                        override fun onSubscribe(d: Disposable) {
                            mConnectDisposable = d
                        }

                        override fun onNext(aBoolean: Boolean) {
                            // Network changes while paused are ignored; the next onResume runs the
                            // check itself.
                            if (downloadStatus != STATUS_PAUSE) {
                                checkPreloadProfile()
                            }
                        }

                        // Errors are dropped, so after an error network changes stop triggering
                        // checks until a later onResume subscribes again.
                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    })
        }
    }

    fun fetchPreloadProfile() {
        // Only one fetch runs at a time; a newer call cancels the one still in flight.
        if (mFetchPreloadProfileDisposable?.isDisposed == false) {
            mFetchPreloadProfileDisposable?.dispose()
        }

        // Maps to true when the unviewed count is below MAX_CACHE_TO_DOWNLOAD. Example: 4 unviewed
        // gives 4 < 6, so a fetch runs; 6 unviewed gives an empty result and nothing is
        // downloaded.
        Observable.just(MAX_CACHE_TO_DOWNLOAD)
                .map { unViewCountBefore ->
                    val unViewCount = RecommendRoomHelper.Companion.getInstance().room(context).preloadProfileHistoryDao().unViewCount()
                    unViewCount < unViewCountBefore
                }
                .flatMap { bool ->
                    if (bool) {
                        Logger2.instance.debug(TAG, "fetchFromService")
                        fetchFromService()
                    } else {
                        Logger2.instance.debug(TAG, "unViewCount >:" + MAX_CACHE_TO_DOWNLOAD)
                        Observable.empty<List<ProfileInfo>>()
                    }
                }
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<List<ProfileInfo>> {
                    override fun onSubscribe(d: Disposable) {
                        mFetchPreloadProfileDisposable = d
                    }

                    override fun onNext(profileInfoList: List<ProfileInfo>) {
                        for (profileInfo in profileInfoList) {
                            val creationId = profileInfo.creationId
                            if (creationId != null) {
                                // Entries are stored by creationId, so a profile fetched again
                                // replaces the earlier one.
                                downloadHashMap[creationId] = profileInfo
                            }
                        }
                        // If a pause happened during the fetch, the profiles stay in the map and a
                        // later check queues them from there.
                        if (downloadStatus != STATUS_PAUSE) {
                            Logger2.instance.debug(TAG, "fetchFromService:" + profileInfoList.size + "  addDownloadQueue")
                            preloadDownloadServiceImpl.addDownloadProfiles(profileInfoList)
                        } else {
                            Logger2.instance.debug(TAG, "fetchFromService:" + profileInfoList.size + "  but STATUS_PAUSE")
                        }
                    }

                    override fun onError(e: Throwable) {
                        Logger2.instance.debug(TAG, "fetchFromService:onError" + e.message)
                    }

                    override fun onComplete() {

                    }
                })
    }

    private fun fetchFromService(): Observable<List<ProfileInfo>> {

        // Asks for the first page with a page size of 6, matching MAX_CACHE_TO_DOWNLOAD.
        val jsonParams = JsonObject()
        jsonParams.addProperty("page", 1)
        jsonParams.addProperty("tab_id", 0)
        jsonParams.addProperty("sink", 2)
        jsonParams.addProperty("page_size", 6)
        jsonParams.addProperty("data_type", 1)

        return RecommendRetrofitService.instance.create(IRecommendApi::class.java)
                .getRecommendList(jsonParams)
                .flatMap { listResponse ->
                    if (listResponse.body()!!.code == 0) {
                        Observable.fromIterable(listResponse.body()!!.data)
                    } else {
                        Observable.empty<ProfileInfo>()
                    }
                }
                .filter { info ->
                    val creationId = info.creationId
                    if (creationId == null) {
                        false
                    } else {
                        val list = preloadProfileHistoryDao.query(creationId)
                        list.isEmpty()
                    }
                }
                .toList().toObservable()
    }

    /**
     * Cached result of the AB test lookup; null means it has not been looked up yet.
     */
    private var enabled: Boolean? = null

    private fun isEnable(): Boolean {
        if (enabled == null) {
            val navigation = ARouter.getInstance().build("/main/ab_test_service").navigation()
            if (navigation is IAbTestService) {
                val abTestService: IAbTestService = navigation
                // With a default of 1, preloading is on unless the test value is 0. When the
                // service is missing, the result stays false for the rest of this instance's life.
                enabled = abTestService.getAbTestValue("preload_creation", 1) != 0
            } else {
                enabled = false
            }
        }
        return enabled!!
    }

    fun checkPreloadProfile() {
        if (!isEnable()) {
            Logger2.instance.debug(TAG, "checkPreloadProfile  isEnable:" + isEnable())
            return
        }
        // Example: 45 000 ms of foreground time leaves 15 000 ms, so the check runs again after 15
        // seconds.
        val resumeTotalTime = getResumeTime()
        val left = MIN_START_CHECK_PRELOAD_TIME - resumeTotalTime
        if (left < 0) {
            // Fetches only when nothing is pending; otherwise it requeues the pending profiles,
            // and only when not paused.
            if (downloadHashMap.isEmpty()) {
                fetchPreloadProfile()
            } else {
                if (downloadStatus == STATUS_IDLE) {
                    preloadDownloadServiceImpl.addDownloadProfiles(downloadHashMap.values)
                }
            }
        } else {
            Logger2.instance.debug(TAG, "resumeTotalTime <60s  left=" + left + " ms")
            // Clearing first keeps at most one delayed check queued. While paused the total is
            // frozen, so a delayed check that fires then posts itself again with the same delay.
            mHandler.removeCallbacksAndMessages(null)
            mHandler.postDelayed({ checkPreloadProfile() }, left)
        }
    }


    @SuppressLint("CheckResult")
    override fun viewProfile(creationId: String) {
        // Adds one to viewCount on every history row with this id, on the io scheduler, and
        // discards any error.
        Observable.just(creationId)
                .map { _ -> preloadProfileHistoryDao.query(creationId) }
                .map { profileHistory ->
                    if (!profileHistory.isEmpty()) {
                        for (history in profileHistory) {
                            history.viewCount = history.viewCount + 1
                            preloadProfileHistoryDao.update(history)
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { })
    }

    /**
     * Example: a stored total of 30 000 ms and a resume 20 000 ms ago gives 50 000 ms; while
     * paused it returns only the stored total.
     */
    fun getResumeTime(): Long {
        if (downloadStatus == STATUS_PAUSE) {
            return resumeTotalTime
        }
        return SystemClock.elapsedRealtime() - resumeStartTime + resumeTotalTime
    }
}
