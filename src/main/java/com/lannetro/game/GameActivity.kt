/*
 * Shows a two-column grid of games, pages through them via GameViewModel, downloads a tapped
 * game's package and opens its unpacked index page in a web screen, and reports each game's first
 * impression while the page is visible. Page lists from gameListLiveData fill fetchedGames and
 * gameList, and responseLiveData then drives paging state. Download status 4 resolves the index
 * file and writes its path into the stored list. pendingGameId ties a tap to its download result,
 * the connectivity callbacks and the loading dialog's cancel callback. A main-looper handler polls
 * exposure every 300 ms until an impression is recorded.
 */
package com.lannetro.game

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lannetro.game.bean.GameBean
import com.lannetro.game.n.GameAdapter
import com.lannetro.game.p.ActivityGameBinding
import com.lannetro.game.q.GameViewModel
import com.lannetro.game.r.GameStore
import com.lannetro.statistics.open.StatisticsEvent
import com.lannetro.statistics.open.StatisticsSdk
import com.talriza.chat.common.app.AppContextHolder
import com.talriza.chat.common.stat.EventChannels
import com.talriza.chat.common.ui.BaseActivity
import com.talriza.chat.base.listener.PreviewCallbackListener
import com.talriza.chat.common.json.JsonUtils
import com.talriza.chat.common.utils.ScreenUtils
import com.talriza.chat.common.dialog.LoadingDialog
import com.talriza.chat.widget.afrecyclerview.AfRecyclerView
import lib.ui.list.exposure.tracker.ExposureScrollListener
import java.io.File

/**
 * 游戏列表 Activity
 */
@Route(path = "/game/game_list")
class GameActivity : BaseActivity(),
    PreviewCallbackListener {

    companion object {
        /**
         * Message code used by refreshHandler for the repeated exposure check.
         */
        private const val MSG_EXPOSE = 10
    }

    private var binding: ActivityGameBinding? = null
    private var gameAdapter: GameAdapter? = null
    private var viewModel: GameViewModel? = null

    private var loadingDialog: LoadingDialog? = null
    /**
     * Id of the game last tapped; 0 after onConnectivityAvailable re-requests its download. It is
     * matched against download results and sent as game_id by openGameWeb.
     */
    private var pendingGameId = 0
    /**
     * Set whenever a download status arrives and cleared on status 4 or in restorePendingGame; a
     * lost connection shows the network toast only while it is true.
     */
    private var showNetworkToast = false

    // 曝光与状态
    private var trackedImpressionIds: MutableList<String>? = null
    /**
     * Created on first use in scheduleExposureCheck and released in onDestroy.
     */
    private var refreshHandler: Handler? = null

    // 列表数据（UI 层展示/驱动）
    private var pageNumber = 1
    /**
     * The same list instance is handed to GameAdapter, so every change here must be followed by a
     * notify call to reach the grid.
     */
    private var gameList: MutableList<GameBean> = mutableListOf()
    /**
     * Collects every page from gameListLiveData; when a response for page 1 arrives, gameList is
     * rebuilt from it.
     */
    private var fetchedGames: MutableList<GameBean> = mutableListOf()

    // ====== 初始化 ======
    override fun getPageId() = 27

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun logPageType() = 0

    override fun isNetworkMonitorEnabled() = true

    override fun setupContentView(savedInstanceState: Bundle?) {
        // 统一 ViewBinding 初始化
        binding = ActivityGameBinding.inflate(layoutInflater)
        setContentView(binding?.root)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        binding?.backButton?.setOnClickListener { finish() }

        gameAdapter = GameAdapter(gameList, this).also { it.setHasStableIds(true) }

        binding?.recyclerView?.layoutManager = GridLayoutManager(this, 2)
        binding?.recyclerView?.addItemDecoration(
            GridSpacingItemDecoration(
                ScreenUtils.dpToPx(this, 8),
                ScreenUtils.dpToPx(this, 4)
            )
        )
        binding?.recyclerView?.adapter = gameAdapter
        // Stays off until a response reports hasNext, so no load-more request fires before the
        // first page.
        binding?.recyclerView?.setLoadMoreEnabled(false)

        binding?.recyclerView?.setLoadingListener(object : AfRecyclerView.LoadingListener {
            override fun onRefresh() {
                // 下拉刷新：重置页码并重新加载
                pageNumber = 1
                viewModel?.loadPage(pageNumber)
                binding?.recyclerView?.setLoadMoreEnabled(false)
            }

            override fun onLoadMore() {
                // 加载更多
                viewModel?.loadPage(pageNumber)
            }
        })

        binding?.recyclerView?.addOnScrollListener(exposureTracker)
        loadData()
    }

    // ====== 初次加载（ViewModel 驱动）======
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewModel()
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(GameViewModel::class.java)

        // Each response stops both refresh and load-more indicators and shows the network toast if
        // offline, even when body is null.
        viewModel?.responseLiveData?.observe(this, Observer { body ->
            binding?.recyclerView?.refreshComplete()
            binding?.recyclerView?.loadMoreComplete()
            if (!ScreenUtils.isNetworkAvailable()) {
                showToast(GameStrings.networkError)
            }
            if (body != null) {
                // On page 1, gameList is replaced by everything collected in fetchedGames, and the
                // response's own data is appended after it.
                if (pageNumber == 1) {
                    gameList.clear()
                    gameList.addAll(fetchedGames)
                    gameAdapter?.notifyDataSetChanged()
                }
                // For example, page 1 with hasNext true leaves pageNumber at 2 and enables load
                // more. With hasNext false the number stays and the list is marked as having no
                // more.
                if (body.hasNext) {
                    pageNumber++
                }
                binding?.recyclerView?.setLoadMoreEnabled(body.hasNext)
                if (!body.hasNext) {
                    binding?.recyclerView?.setNoMore(true)
                }
                body.data?.let { gameList.addAll(it) }
            }

            gameAdapter?.notifyDataSetChanged()
            // Restarts exposure polling after every response so newly bound items get checked.
            scheduleExposureCheck()
        })
        // A null page is ignored. Otherwise the page goes into both lists and, when the key
        // game_list_data holds non-empty JSON, the stored games are appended to gameList too.
        viewModel?.gameListLiveData?.observe(this, Observer { page ->
            if (page == null) {
                return@Observer
            }
            fetchedGames.addAll(page)
            gameList.addAll(page)
            // 追加本地缓存的游戏列表
            val cachedJson = GameStore.getStorage().getString("game_list_data", null)
            if (!TextUtils.isEmpty(cachedJson)) {
                val cached = JsonUtils.fromJsonList(cachedJson, GameBean::class.java)
                if (cached != null) {
                    gameList.addAll(cached)
                }
            }
            gameAdapter?.notifyDataSetChanged()

        })
        // Only status 4 is acted on, and it clears showNetworkToast. Any other non-null status
        // leaves the flag set for the connectivity-loss toast.
        viewModel?.downloadLiveData?.observe(this, Observer { status ->
            status?.let {
                showNetworkToast = true
                when (status.status) {
                    4 -> {
                        showNetworkToast = false
                        for (item in gameList) {
                            // The item id is widened to Long to compare with the download source's
                            // id.
                            if (item.id.toLong() == status.getSource()?.id) {
                                // With no unpack path the search over gameList ends without
                                // updating anything.
                                val s = status.getSource()?.unzipPath ?: break
                                val unzip = File(s)
                                // Only the top level of the unpacked folder is scanned. Every file
                                // whose path contains index.htm or index.html overwrites
                                // item.path, so the last match wins.
                                unzip.listFiles()?.let {
                                    for (file in it) {
                                        if (file.absolutePath.contains("index.html") || file.absolutePath.contains("index.htm")) {
                                            item.path = file.absolutePath
                                            // Stored games sharing this item's md5 get the same
                                            // path, and the list is written back. Nothing is
                                            // written when no list was stored.
                                            val json = GameStore.getStorage().getString("game_list_data", null)
                                            if (json != null) {
                                                val localTemp =
                                                    JsonUtils.fromJsonList(
                                                        json,
                                                        GameBean::class.java
                                                    )
                                                localTemp?.let {
                                                    for (value in it) {
                                                        if (TextUtils.equals(item.getMd5(),
                                                                value.getMd5()
                                                            )
                                                        ) {
                                                            value.path = item.path
                                                        }
                                                    }
                                                }
                                                GameStore.getStorage().putString(
                                                    "game_list_data",
                                                    JsonUtils.toJson(
                                                        localTemp
                                                    )
                                                )
                                            }
                                            // When this download is the one the user is waiting
                                            // for, the dialog closes and the game opens, once per
                                            // matching file.
                                            if (pendingGameId.toLong() == status.getSource()?.id) {
                                                dismissLoadingDialog()
                                                openGameWeb(item)
                                            }
                                        }
                                    }
                                }
                                // Stops after the first game whose id matches, whether or not an
                                // index file was found.
                                break
                            }
                        }
                        gameAdapter?.notifyDataSetChanged()
                    }
                }
            }
        })
        // 首次加载
        viewModel?.loadInitial()
        binding?.recyclerView?.setRefreshing(true)
    }

    /**
     * data must be a GameBean. Offline with no local path gives a toast; otherwise the game is
     * recorded as pending and either downloaded behind a loading dialog or opened directly.
     */
    override fun onItemEvent(type: Int, position: Int, data: Any?) {
        val item = data as GameBean
        if (!ScreenUtils.isNetworkAvailable() && item.path.isNullOrEmpty()) {
            showToast(GameStrings.networkError)
            return
        }
        pendingGameId = item.id
        if (TextUtils.isEmpty(item.path)) {
            showLoadingDialog()
            viewModel?.downloadGame(item)
        } else {
            openGameWeb(item)
        }
    }

    /**
     * Re-requests the download for the pending game, if it is still in gameList, and resets
     * pendingGameId to 0.
     */
    override fun onConnectivityAvailable() {
        super.onConnectivityAvailable()
        for (item in gameList) {
            if (pendingGameId == item.id) {
                pendingGameId = 0
                viewModel?.downloadGame(item)
            }
        }
    }

    /**
     * Acts only if the network is still reported unavailable. It then shows the toast while a
     * download was in progress, closes the dialog and hands the pending game back.
     */
    override fun onConnectivityUnAvailable() {
        super.onConnectivityUnAvailable()
        if (!ScreenUtils.isNetworkAvailable()) {
            if (showNetworkToast) {
                showToast(GameStrings.networkError)
            }
            dismissLoadingDialog()
            restorePendingGame()
        }
    }

    /**
     * Passes each game matching pendingGameId to the view model's pendingListener. pendingGameId
     * itself is left unchanged.
     */
    private fun restorePendingGame() {
        for (item in gameList) {
            if (pendingGameId == item.id) {
                showNetworkToast = false
                viewModel?.pendingListener?.onGameReady(item)
            }
        }
    }

    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            // Built once; its callback returns the pending game the same way a lost connection
            // does.
            loadingDialog = LoadingDialog(this, false, true) { restorePendingGame() }
        }
        loadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    private fun openGameWeb(item: GameBean?) {
        if (item != null) {
            // The page URL is the local path prefixed with file:, e.g. /x/index.html becomes
            // file:/x/index.html, and game_id comes from pendingGameId rather than the item.
            ARouter.getInstance().build("/main/web")
                .withString("game_id", pendingGameId.toString())
                .withString("bannerhtmlurl", "file:" + item.path)
                .navigation()
        }
    }

    /**
     * Any queued check is removed before posting, so at most one check is pending. Each check runs
     * only while the page is visible and posts the next one 300 ms later.
     */
    private fun scheduleExposureCheck() {
        if (refreshHandler == null) {
            refreshHandler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    if (MSG_EXPOSE == msg.what && isPageVisible) {
                        // 已有曝光记录时停止轮询
                        if (trackedImpressionIds != null && trackedImpressionIds?.isEmpty() != true) {
                            return
                        }
                        exposureTracker.checkExposure(binding?.recyclerView)
                        refreshHandler?.sendEmptyMessageDelayed(MSG_EXPOSE, 300L)
                    }
                }
            }
        }
        refreshHandler?.removeMessages(MSG_EXPOSE)
        refreshHandler?.sendEmptyMessageDelayed(MSG_EXPOSE, 300L)
    }

    /**
     * Hiding the page clears recorded ids, so each game can be reported again after the page
     * becomes visible.
     */
    override fun onVisibilityChanged() {
        super.onVisibilityChanged()
        if (isPageVisible) {
            scheduleExposureCheck()
        } else {
            trackedImpressionIds?.clear()
        }
    }

    /**
     * Pending checks are cancelled and the handler dropped, so no exposure check runs after the
     * activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        trackedImpressionIds?.clear()
        trackedImpressionIds = null
        refreshHandler?.removeMessages(MSG_EXPOSE)
        refreshHandler?.removeCallbacksAndMessages(null)
        refreshHandler = null
        releaseData()
        binding?.recyclerView?.removeOnScrollListener(exposureTracker)
        dismissLoadingDialog()
    }

    // ====== 曝光统计与多次访问判定 ======
    private val exposureTracker: ExposureScrollListener by lazy {
        ExposureScrollListener(
            0.5f,
            { position, _ -> onItemExposed(position) },
            false,
            true
        )
    }

    /**
     * Positions outside gameList, such as header or footer rows, are ignored.
     */
    private fun onItemExposed(position: Int) {
        if (position >= 0 && position < gameList.size) {
            reportGameImpression(gameList[position], position)
        }
    }

    /**
     * Returns whether the id was already recorded and records it if not. The first call creates
     * the list, so "5" gives false, then true on any repeat.
     */
    private fun isImpressionTracked(id: String): Boolean {
        if (trackedImpressionIds == null) {
            trackedImpressionIds = ArrayList()
            trackedImpressionIds?.add(id)
            return false
        }
        var tracked = false
        if (trackedImpressionIds?.contains(id) == true) {
            tracked = true
        } else {
            trackedImpressionIds?.add(id)
        }
        return tracked
    }

    /**
     * Sends a single impression_game event of type 4 carrying game_id, page_id and the previous
     * page id to StatisticsSdk, then logs the same name on both event channels.
     */
    private fun reportGameImpression(item: GameBean, position: Int) {
        val id = item.id
        if (!isImpressionTracked(id.toString())) {
            val event = StatisticsEvent()
            event.setEventName("impression_game")
            event.setEventType(4)
            val params = HashMap<String, String>()
            params["game_id"] = id.toString()
            event.setParams(params)
            val pageParams = HashMap<String, String>()
            pageParams["page_id"] = getPageId().toString()
            val sdk = StatisticsSdk.INSTANCE
            pageParams["previous_page_id"] = sdk.getPreviousPageId(getPageId().toString())
            event.setPageInfo(pageParams)
            sdk.add(event)
            EventChannels.logPrimary(AppContextHolder.getContext(), "impression_game", null)
            EventChannels.logSecondary(AppContextHolder.getContext(), "impression_game", null)
        }
    }

}
