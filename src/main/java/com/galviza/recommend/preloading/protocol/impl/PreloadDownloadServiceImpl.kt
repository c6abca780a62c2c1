/*
 * Queues a profile's media for preloading through the download manager obtained with id 2001. It
 * tracks pending sources per creation id in downloadHashMap and records finished files in the Room
 * preload profile path table. The add calls turn a ProfileInfo into http sources on the io
 * scheduler and enqueue them. The listener registered in init stores each status-4
 * ProfileDownloadSource, prunes it from the map and forwards every status to the listener set by
 * setDownloadListener. Cancel and pause calls empty the map, and cancelDownloadAll also deletes
 * stored rows and files for tracked ids.
 */
package com.galviza.recommend.preloading.protocol.impl

import android.annotation.SuppressLint
import android.content.Context

import com.galviza.recommend.preloading.bean.ProfileDownloadSource
import com.galviza.recommend.preloading.dao.PreloadProfilePath
import com.galviza.recommend.preloading.dao.RecommendRoomHelper
import com.galviza.recommend.preloading.protocol.IPreloadDownloadService
import com.lannetro.common.me.bean.ProfileInfo
import com.lannetro.download.dao.DownLoadSource
import com.lannetro.download.protocol.DownloadListener
import com.lannetro.download.protocol.DownloadTaskManager
import com.lannetro.download.protocol.manager.DownloadServiceManager

import lib.download.common.status.DownLoadStatus
import lib.download.common.util.DownloadFileUtils
import com.talriza.chat.common.log.Logger2

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.ConcurrentHashMap

class PreloadDownloadServiceImpl(val context: Context) : IPreloadDownloadService {
    private val TAG = javaClass.simpleName
    private var addDownloadProfileDisposable: Disposable? = null
    /**
     * Maps each creation id to the same list object handed to the download manager. The init
     * listener removes finished entries from that list and drops the key once it is empty, so a
     * key exists only while some source of that profile is pending.
     */
    private val downloadHashMap = ConcurrentHashMap<String, MutableList<ProfileDownloadSource>>()
    private var mDownload: DownloadTaskManager? =
        DownloadServiceManager.getInstance().getDownload(2001)
    /**
     * Single outside listener, replaced by each setDownloadListener call; statuses that arrive
     * while it is null are not forwarded anywhere.
     */
    private var downloadListener: DownloadListener? = null

    init {
        // Registered once at construction, so every status from this manager passes through here
        // before it reaches downloadListener.
        mDownload?.addDownloadListener(object : DownloadListener {
            override fun onDownloadStatusChange(downloadStatus: DownLoadStatus) {
                Logger2.debug(TAG, "downloadStatusChange:${downloadStatus}")
                // Only status 4 for ProfileDownloadSource items is stored; other statuses and
                // source types are just forwarded.
                if (downloadStatus.downStatus == 4 && downloadStatus.info is ProfileDownloadSource) {
                    val downLoadSource = downloadStatus.info
                    val path = PreloadProfilePath()
                    path.downloadStatus = 4
                    path.creationId = downLoadSource.customId
                    path.creationType =
                        ProfileDownloadSource.Companion.getCreationType(downLoadSource.mimeType)
                    path.sourcePath = downLoadSource.sourcePath
                    path.localPath = downLoadSource.localPath
                    RecommendRoomHelper.Companion.getInstance()
                        .room(context).preloadProfilePathDao()
                        .insert(path)
                    // 直接删除列表缓存
                    val downloadSources = downloadHashMap[downLoadSource.customId]
                    // Removal mutates the list that was enqueued. For example, a profile queued
                    // with a picture, a cover and an avatar keeps its key until the third status 4
                    // arrives.
                    downloadSources?.remove(downLoadSource)
                    if (downloadSources == null || downloadSources.isEmpty()) {
                        downloadHashMap.remove(downLoadSource.customId)
                    }
                }
                // Forwarded after the Room insert, so a listener reacting to status 4 can already
                // query the stored path.
                downloadListener?.onDownloadStatusChange(downloadStatus)
            }
        })
    }

    private fun getProfileDownloadSource(
        url: String,
        creationId: String,
        creationType: Int
    ): ProfileDownloadSource? {
        return if (url.startsWith("http")) {
            ProfileDownloadSource(url, creationId, creationType)
        } else null
    }

    @SuppressLint("CheckResult")
    override fun addDownloadProfile(profileInfo: ProfileInfo) {
        Observable
            .just(profileInfo)
            .flatMap {
                // Builds the source list on the io scheduler; an empty list means there is nothing
                // to fetch.
                getProfileDownloadSource(it)
            }
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<MutableList<ProfileDownloadSource>> {
                override fun onSubscribe(d: Disposable) {
                    // Kept so cancelDownloadProfile can stop a build still in progress. Each call
                    // overwrites it, so only the latest call's pipeline can be disposed.
                    addDownloadProfileDisposable = d
                }

                override fun onNext(downloadSourceList: MutableList<ProfileDownloadSource>) {
                    if (downloadSourceList.isNotEmpty()) {
                        for (source in downloadSourceList) {
                            // The target is the 2001 download directory plus a folder per creation
                            // id, so all files of one profile land together and cancelDownloadAll
                            // can find them through the stored rows.
                            source.localPath =
                                DownloadFileUtils.getDownloadDir(2001) + source.customId + File.separator + DownloadFileUtils.getFileName(
                                    source
                                )
                        }
                        // Every source in the list was built with the profile's creationId, so the
                        // first element's id keys the whole list. A later add for the same id
                        // replaces the earlier list in the map.
                        downloadSourceList[0].customId?.let {
                            downloadHashMap[it] = downloadSourceList
                        }
                        mDownload?.addDownloadList(downloadSourceList)
                    }
                }

                // Errors from building the list are swallowed; nothing is enqueued or logged.
                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }

    @SuppressLint("CheckResult")
    override fun addDownloadProfiles(profileInfo: Collection<ProfileInfo>) {
        Observable
            .fromIterable(profileInfo)
            .flatMap {
                getProfileDownloadSource(it)
            }
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<MutableList<ProfileDownloadSource>> {
                // No disposable is kept, so cancelDownloadProfile cannot stop these batch builds.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(downloadSourceList: MutableList<ProfileDownloadSource>) {
                    // Unlike addDownloadProfile, this path does not assign localPath before
                    // enqueueing.
                    if (downloadSourceList.isNotEmpty()) {
                        downloadSourceList[0].customId?.let {
                            downloadHashMap[it] = downloadSourceList
                        }
                        mDownload?.addDownloadList(downloadSourceList)
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }

    @SuppressLint("CheckResult")
    override fun cancelDownloadAll() {
        Logger2.debug(TAG, "cancelDownloadAll")
        // Queued downloads are cancelled first; the cleanup below then runs asynchronously on the
        // io scheduler.
        mDownload?.cancelDownloadAll()
        // With no tracked ids nothing is cleaned up, even if rows for earlier profiles exist.
        if (downloadHashMap.isEmpty()) return
        // Removing keys while iterating a ConcurrentHashMap is allowed, because its iterator is
        // weakly consistent and does not throw.
        Observable.fromIterable(downloadHashMap.keys)
            .map {
                val profilePathDao = RecommendRoomHelper.Companion.getInstance()
                    .room(context).preloadProfilePathDao()
                // Removes both the Room row and its file for each stored path of this id;
                // directories and missing files are left alone.
                for (profilePath in profilePathDao.query(it)) {
                    profilePathDao.delete(profilePath)
                    profilePath.localPath?.let { localPath ->
                        val file = File(localPath)
                        if (file.exists() && file.isFile) {
                            file.delete()
                        }
                    }
                }
                downloadHashMap.remove(it)
                it
            }
            .subscribeOn(Schedulers.io())
            .subscribe({
            }, {
                Logger2.debug(TAG, "cancelDownloadAll error:$it")
            }, {
                // The clear runs only on completion. If a DAO or file call throws, the error is
                // logged and keys not yet processed stay in the map.
                downloadHashMap.clear()
            })
    }

    override fun cancelDownloadProfile(profileInfo: ProfileInfo) {
        Logger2.debug(TAG, "cancelDownloadProfile:$profileInfo")
        // Disposes the latest addDownloadProfile pipeline if it is still running, whichever
        // profile it was building.
        if (addDownloadProfileDisposable?.isDisposed == false) {
            addDownloadProfileDisposable?.dispose()
        }
        mDownload?.getDownloadList()?.let {
            for (downLoadSource in it) {
                // Only queued ProfileDownloadSource items with the matching creation id are
                // cancelled; stored rows and files already written are kept.
                if (downLoadSource is ProfileDownloadSource && downLoadSource.customId == profileInfo.creationId) mDownload?.cancelDownload(
                    downLoadSource
                )
            }

        }
        profileInfo.creationId?.let {
            downloadHashMap.remove(it)
        }
    }

    override fun pauseDownload() {
        Logger2.debug(TAG, "pauseDownload")
        // Clears tracking before cancelling, and unlike cancelDownloadAll it leaves Room rows and
        // files in place.
        downloadHashMap.clear()
        mDownload?.cancelDownloadAll()
    }

    override fun setDownloadListener(downloadListener: DownloadListener) {
        this.downloadListener = downloadListener
    }

    private fun getProfileDownloadSource(profileInfo: ProfileInfo): Observable<MutableList<ProfileDownloadSource>> {
        // Runs inside the caller's flatMap, so with subscribeOn(io) this map, and any listener
        // call it makes, executes on an io thread.
        return Observable.just(profileInfo)
            .map {
                val downloadSources = mutableListOf<ProfileDownloadSource>()
                // Without a creation id nothing is collected and the list stays empty.
                profileInfo.creationId?.let { creationId ->
                    // 视频、图片
                    if (profileInfo.creationType == 1) {
                        // Type 1 collects every picture URL and type 2 the single video URL; the
                        // cover and avatar below are added for any type.
                        profileInfo.picList?.forEach {
                            it?.picUrl?.let { picUrl ->
                                val downloadSource = getProfileDownloadSource(
                                    picUrl, creationId, profileInfo.creationType
                                )
                                downloadSource?.let { downloadSources.add(it) }
                            }
                        }
                    } else if (profileInfo.creationType == 2) {
                        profileInfo.video?.videoUrl?.let { videoUrl ->
                            val downloadSource = getProfileDownloadSource(
                                videoUrl, creationId, profileInfo.creationType
                            )
                            downloadSource?.let { downloadSources.add(it) }
                        }
                    }
                    // 封面
                    profileInfo.coverPicUrl?.let {
                        val downloadSource = getProfileDownloadSource(
                            it, creationId, profileInfo.creationType
                        )
                        downloadSource?.let { downloadSources.add(it) }
                    }
                    // 头像
                    profileInfo.user?.avatarUrl?.let {
                        val downloadSource = getProfileDownloadSource(
                            it, creationId, profileInfo.creationType
                        )
                        downloadSource?.let { downloadSources.add(it) }
                    }
                }
                val creationId = it.creationId
                // A non-empty id with no http URL is treated as media already stored locally.
                // Instead of enqueueing, a status-4 event goes straight to downloadListener, which
                // bypasses the init listener, so no Room row is written.
                if (creationId.isNullOrEmpty().not() && downloadSources.isEmpty()) {
                    // 空数组情况为已下载情况
                    Logger2.debug(TAG, "addDownloadProfile: is downloaded")
                    var downloadSource: DownLoadSource? = null
                    if (profileInfo.creationType == 1) {
                        // forEach reassigns downloadSource, so only the last picture URL is
                        // reported. For example, picList ["/d/a.jpg", "/d/b.jpg"] reports b.jpg
                        // with localPath equal to that URL.
                        profileInfo.picList?.forEach {
                            it?.picUrl?.let { picUrl ->
                                downloadSource =
                                    ProfileDownloadSource(
                                        picUrl, creationId!!, profileInfo.creationType
                                    ).apply {
                                        localPath = picUrl
                                    }

                            }
                        }
                    } else if (profileInfo.creationType == 2) {
                        profileInfo.video?.videoUrl?.let { videoUrl ->
                            downloadSource =
                                ProfileDownloadSource(
                                    videoUrl, creationId!!, profileInfo.creationType
                                ).apply {
                                    localPath = videoUrl
                                }
                        }
                    }
                    // If the profile has no picture or video URL, no event is sent even though the
                    // list is empty.
                    downloadSource?.let {
                        val downloadStatus = DownLoadStatus(it).apply {
                            downStatus = 4
                            info = it
                        }
                        downloadListener?.onDownloadStatusChange(downloadStatus)
                    }
                }
                // Returned empty in the already-stored case, which both add callers skip.
                downloadSources
            }
    }
}
