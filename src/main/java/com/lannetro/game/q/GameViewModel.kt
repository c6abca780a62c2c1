package com.lannetro.game.q

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.annotations.SerializedName
import com.lannetro.download.dao.DownLoadSource
import com.lannetro.download.protocol.DownloadListener
import com.lannetro.download.protocol.manager.DownloadServiceManager
import com.lannetro.game.bean.GameBean
import com.lannetro.game.r.GameStore
import com.talriza.chat.BuildConfig
import com.talriza.chat.common.json.JsonUtils
import lib.download.common.status.DownLoadStatus
import lib.download.common.util.DownloadFileUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * The H5 game list: pages of games from the server (page 1 is also kept in GameStore for offline
 * use), and each game's zip downloaded and unzipped for the web page to open.
 */
class GameViewModel : ViewModel(), DownloadListener {

    /** One page of the game list as the server sends it. */
    class GamePage {
        @SerializedName("code")
        var code: Int = -1

        @SerializedName("data")
        var data: List<GameBean>? = null

        @SerializedName("has_next")
        var hasNext: Boolean = false
    }

    /** Told when a game the user waits for can be opened again (its download stopped). */
    interface PendingListener {
        fun onGameReady(game: GameBean)
    }

    val responseLiveData: LiveData<GamePage?> = MutableLiveData()
    val gameListLiveData: LiveData<List<GameBean>?> = MutableLiveData()
    val downloadLiveData: LiveData<DownLoadStatus?> = MutableLiveData()
    var pendingListener: PendingListener? = null

    private val client = OkHttpClient()
    private val downloadManager = DownloadServiceManager.getInstance().getDownload(DOWNLOAD_TYPE)

    init {
        downloadManager.addDownloadListener(this)
    }

    /**
     * Starts the list, then asks for page 1. The screen adds the games kept from the last visit
     * itself, and the server's pages come through responseLiveData, so this start holds none.
     */
    fun loadInitial() {
        (gameListLiveData as MutableLiveData).value = emptyList()
        loadPage(1)
    }

    fun loadPage(page: Int) {
        val request = Request.Builder().url("${BuildConfig.API_HOST}game/list?page=$page&size=$PAGE_SIZE").build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                (responseLiveData as MutableLiveData).postValue(null)
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body()?.string()
                val result = if (response.isSuccessful && body != null) JsonUtils.fromJson(body, GamePage::class.java) else null
                if (result != null && result.code == 0) {
                    if (page == 1) {
                        GameStore.getStorage().putString(KEY_LIST, JsonUtils.toJson(mergePaths(result.data)))
                    }
                    (responseLiveData as MutableLiveData).postValue(result)
                } else {
                    (responseLiveData as MutableLiveData).postValue(null)
                }
            }
        })
    }

    /** Keeps the local paths of games already downloaded (same md5) in a fresh list. */
    private fun mergePaths(games: List<GameBean>?): List<GameBean>? {
        val cached = GameStore.getStorage().getString(KEY_LIST, null)?.let { JsonUtils.fromJsonList(it, GameBean::class.java) }
        games?.forEach { game ->
            cached?.firstOrNull { it.md5 == game.md5 && !it.path.isNullOrEmpty() }?.let { game.path = it.path }
        }
        return games
    }

    /** Downloads the game's zip and unzips it next to it. */
    fun downloadGame(game: GameBean) {
        val url = game.url ?: return
        val source = DownLoadSource(url, DOWNLOAD_TYPE)
        source.id = game.id.toLong()
        source.md5 = game.md5
        source.needUnzip = true
        val dir = DownloadFileUtils.getDownloadDir(DOWNLOAD_TYPE)
        source.localPath = dir + game.id + ".zip"
        source.unzipPath = dir + game.id + File.separator
        downloadManager.addDownload(source)
    }

    override fun onDownloadStatusChange(downloadStatus: DownLoadStatus) {
        (downloadLiveData as MutableLiveData).postValue(downloadStatus)
    }

    override fun onCleared() {
        downloadManager.removeDownloadListener(this)
    }

    companion object {
        const val DOWNLOAD_TYPE = 3001
        const val KEY_LIST = "game_list_data"
        private const val PAGE_SIZE = 20
    }
}
