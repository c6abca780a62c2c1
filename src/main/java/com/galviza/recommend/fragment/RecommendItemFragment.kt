/*
 * Shows one tab of a two-column staggered feed of ProfileInfo items, fetched page by page through
 * RecommendViewModel and drawn by RecommendAdapter, whose lists the fragment reads and writes by
 * tab id. The list layout is inflated from a ViewStub, or taken from ViewProvider, only when the
 * fragment first becomes visible, and only then are views wired, LiveData subscribed and the first
 * fetch made. Page results arrive in recommendResponseObserver, which ends the loading and refresh
 * states and either replaces or appends the tab's list depending on the shared isRefresh flag;
 * offline or empty results fall back to local videos. The fragment also reports item impressions
 * and clicks to StatisticsSdk and keeps the profile-info service's scroll position and video ids
 * in step. After a return from the player with request code 100 it may run a swipe guide that
 * fakes drags on the list.
 */
package com.galviza.recommend.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.quview.ViewProvider
import com.galviza.recommend.R
import com.galviza.recommend.adapter.RecommendAdapter
import com.galviza.recommend.manager.IProfileInfoService
import com.galviza.recommend.utils.RecommendSharePreferencesUtil
import com.galviza.recommend.viewmodel.RecommendViewModel
import com.lannetro.common.me.bean.AfVideoInfo
import com.lannetro.common.me.bean.ProfileDeeplinkInfo
import com.lannetro.common.me.bean.ProfileInfo
import com.lannetro.net.BaseResponse
import com.lannetro.statistics.open.StatisticsEvent
import com.lannetro.statistics.open.StatisticsSdk
import com.talriza.chat.base.ui.BaseFragment
import com.talriza.chat.common.utils.NetworkUtils
import com.talriza.chat.widget.FakeDragHelper
import com.talriza.chat.widget.afrecyclerview.AfRecyclerView
import com.talriza.chat.widget.afrecyclerview.GridSpacingDecoration
import com.talriza.chat.common.log.Logger2
import lib.tracking.page.list.exposure.ExposureHelper
import java.util.HashMap

/**
 * Caution: The first data should be cached for the ViewModel
 */
class RecommendItemFragment : BaseFragment(), RecommendAdapter.OnItemClickListener{

    /**
     * Created in initView, so it stays null until the fragment is first visible; callers reach it
     * through ?. or after an isAdded check.
     */
    var mAdapter: RecommendAdapter? = null
    private var animSwipe: LottieAnimationView? = null
    private var swipeViewStub: ViewStub? = null
    private var contentVs: ViewStub? = null
    private var mFakeDragV: FakeDragHelper? = null
    /**
     * Direction that showGuideUpRunnable passes to the next guide stroke; flipped at the end of
     * each stroke so the fake drags alternate.
     */
    private var mIsDown: Boolean = false
    private var mValueAnimator: ValueAnimator? = null
    private var mRecyclerView: AfRecyclerView? = null
    private var layoutManager: StaggeredGridLayoutManager? = null
    private var mLoading: ImageView? = null
    /**
     * Next page to request: each fetch increments it first and then asks for mPage - 1, so after
     * page 1 is requested it holds 2.
     */
    private var mPage: Int = 1
    private var mTabId: Int = 0
    /**
     * Set once local videos are loaded as a fallback; a successful response clears it so that a
     * later offline refresh can load them again.
     */
    private var hasShowLocalVideos = false
    /**
     * Next page per tab, so onMore resumes each tab's paging from its own position rather than
     * from whichever tab fetched last.
     */
    private val mPageIndexMap: MutableMap<Int, Int> = mutableMapOf()
    private var mRecommendViewModel: RecommendViewModel? = null
    /**
     * Main-looper handler that polls exposure with message 10; created in logCheckExposure and
     * dropped in onDestroy.
     */
    private var logHandler: Handler? = null
    /**
     * Creation ids already reported as impressions since the last clear; null until the first
     * report.
     */
    private var logExposureIdList: MutableList<String>? = null

    /**
     * Created on first use, which is when initView adds it as a scroll listener; each exposure
     * callback forwards only the adapter position and ignores the view.
     */
    private val logExposureHelper by lazy {
        ExposureHelper(0.5f, { position, view ->
            logExposureItem(position)

        }, false, true)
    }

    /**
     * Optional hook told after a pull-to-refresh made with network; set through setOnRefreshEvent.
     */
    private var mOnRefreshEvent: OnRefreshEvent? = null

    companion object {
        private const val TAB_ID: String = "tab_id"
        private const val TAG = "RecommendItemFragment"

        /**
         * Stores the tab id in the arguments so it survives recreation;
         * initViewOnFragmentFirstVisible reads it back.
         */
        @JvmStatic
        fun newInstance(tabId: Int): RecommendItemFragment {
            val fragment = RecommendItemFragment()
            val args = Bundle();
            args.putInt(TAB_ID, tabId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getClsName(): String = TAG

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only the lazy shell is inflated here; the list layout is added later, in
        // onFragmentFirstVisible.
        return inflater.inflate(R.layout.base_fragment_lazy, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the stub for the deferred content; onFragmentFirstVisible needs it to be set
        // first.
        contentVs = view.findViewById(R.id.vs_content)
    }

    /**
     * Set by the swipe stub's inflate listener; startSwipe checks it because a ViewStub cannot be
     * inflated a second time.
     */
    private var isInflated = false
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        val id = R.layout.fragment_recommend_item_list

        contentVs?.also {
            // Reuse a pre-built view when available, otherwise inflate the stub
            var view = ViewProvider.getView(id.toString())
            // With no view from ViewProvider for this layout id, the stub inflates the layout and
            // takes its place; otherwise the supplied view is added to fill the stub's parent,
            // which must be a FrameLayout for the cast to hold.
            if (view == null) {
                it.layoutResource = id
                view = it.inflate()
            } else {
                (it.parent as FrameLayout).addView(
                    view, FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                )
            }

            // view is non-null on both branches; tab, adapter, observers and the first fetch are
            // all set up from here.
            initViewOnFragmentFirstVisible(view!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // 2 matches the grid's span count; pushes the current top position to the deeplink info
        // whenever the fragment resumes.
        updateScrollPosition(2)
        updateItemIds()
    }

    override fun pvLog() {
        super.pvLog()
        // While visible, exposure polling restarts; when hidden, the reported ids are cleared so
        // items count as new impressions the next time the tab shows.
        if (isShowing) logCheckExposure() else logExposureIdList?.clear()
    }

    private fun initViewOnFragmentFirstVisible(view: View) {
        // Falls back to the current mTabId if the argument is missing. The order matters:
        // subscribeUI observes into the adapter made by initView, and firstFetchData needs the
        // view model made by subscribeUI.
        mTabId = arguments?.getInt(TAB_ID, mTabId) ?: 0
        initView(view)
        subscribeUI()
        firstFetchData()
    }

    private fun initView(view: View) {
        mRecyclerView = view.findViewById(R.id.recycler_view_recommend)
        mLoading = view.findViewById(R.id.iv_loading)
        swipeViewStub = view.findViewById(R.id.swipe_video_stub)
        mAdapter = RecommendAdapter().apply {
            setOnItemClickListener(this@RecommendItemFragment)
        }
        val itemDecoration = GridSpacingDecoration(context, 6)
        mRecyclerView?.addItemDecoration(itemDecoration)
        layoutManager =
            object : StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
                override fun onLayoutChildren(
                    recycler: RecyclerView.Recycler?,
                    state: RecyclerView.State?
                ) {
                    try {
                        super.onLayoutChildren(recycler, state)
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                }
            }


        // Stops the manager from moving items between spans on its own to close gaps.
        layoutManager?.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mRecyclerView?.layoutManager = layoutManager
        mRecyclerView?.adapter = mAdapter
        mRecyclerView?.addOnScrollListener(logExposureHelper)
        mRecyclerView?.setRefreshEnabled(true)
        mRecyclerView?.setLoadMoreEnabled(true)
        mRecyclerView?.setEmptyViewEnabled(false)
        mRecyclerView?.setDeviation(9)
        mRecyclerView?.setLoadingListener(object : AfRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // While a pull-to-refresh is pending, a load-more is ended at once so that no page
                // request runs alongside the page-1 reload.
                if (!isRefresh) {
                    onMore()
                } else {
                    mRecyclerView?.loadMoreComplete()
                }
            }

            override fun onRefresh() {
                // With network, reloads page 1 of the current tab, calls the hook and asks the
                // parent RecommendFragment to update its tabs. Without network, toasts and, unless
                // the local fallback is already shown, switches the parent to tab 0 and loads
                // local videos before ending the refresh indicator.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    refreshDatas(mTabId)
                    mOnRefreshEvent?.onRefresh()
                    if (parentFragment is RecommendFragment) {
                        (parentFragment as RecommendFragment).updateTabs()
                    }
                } else {
                    showToast(R.string.no_internet_connection)
                    if (!hasShowLocalVideos) {
                        (parentFragment as? RecommendFragment)?.switchToTabs(0)
                        showLocalVideos()
                    }
                    mRecyclerView?.refreshComplete()
                }
            }
        })
        (mRecyclerView?.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        (mRecyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The casts above require the default item animator; with change animations off and a zero
        // change duration, changed cells are redrawn in place without a cross-fade.
        mRecyclerView?.itemAnimator?.changeDuration = 0
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Receives the first fully visible position in each of the two spans; fiv.size
                // passed on below is therefore always 2.
                val fiv = IntArray(2)
                layoutManager?.findFirstCompletelyVisibleItemPositions(fiv)
                updateScrollPosition(fiv.size)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once scrolling stops with position 1 fully visible first in either span, the
                    // whole list is rebound, e.g. fiv = [1, 2] triggers it and [0, 2] does not.
                    if (fiv[0] == 1 || fiv[1] == 1) {
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            }
        })

        mRecyclerView?.setOnNoScrollListener {
            // The tip toast appears 500 ms after the list's no-scroll callback fires.
            mRecyclerView?.postDelayed({ showToast(R.string.no_more_content_tip) }, 500)
        }

    }

    private fun firstFetchData() {
        // The view model may hand back a cached page number for this tab; a null result or a
        // missing view model gives 1.
        mPage = mRecommendViewModel?.fetchCacheWhenFirstCreateData(mTabId) ?: 1
        showLoading()
        // How many times this first fetch has run, kept in preferences across launches.
        val count = RecommendSharePreferencesUtil.getShowRecommendCount()
        // Only on the first run with network are local videos fetched first; the
        // getFirstLocalRecommendResponse observer then requests page mPage online. Otherwise page
        // 1 is fetched when no later page was cached, and with mPage above 1 no request is made
        // and the loader is just hidden.
        if (isFirstToLoadLocalVideo(count)) {
            mRecommendViewModel?.fetchLocalWhenFirstCreateData()
        } else {
            if (mPage <= 1) {
                mPage++
                getData(mPage - 1, mTabId)
            } else {
                disLoading()
            }
        }
        // The counter grows on every call, so the local-first branch can only run while it is
        // still 0.
        RecommendSharePreferencesUtil.setShowRecommendCount(count + 1)
    }

    private fun isFirstToLoadLocalVideo(count: Long) =
        count == 0L && NetworkUtils.isNetworkAvailable(context)

    private fun disLoading() {
        // The frame animation is stopped only when the loader is visible and showLoading captured
        // a drawable; refresh and load-more, which showLoading turned off, are always enabled
        // again.
        if (mLoading?.visibility == View.VISIBLE) {
            loadingAnimationDrawable?.apply {
                stop()
                loadingAnimationDrawable = null
                mLoading?.visibility = View.GONE
            }

        }
        mRecyclerView?.setRefreshEnabled(true)
        mRecyclerView?.setLoadMoreEnabled(true)
    }

    /**
     * Returns true only for an id already in the list; otherwise it records the id and returns
     * false, e.g. with an empty list 'a' gives false and a second 'a' gives true. A null list is
     * created holding the id.
     */
    private fun isReported(videoId: String): Boolean {
        if (logExposureIdList == null) {
            logExposureIdList = arrayListOf(videoId)
            return false
        }
        return logExposureIdList!!.run {
            when (val contain = contains(videoId)) {
                true -> contain
                false -> {
                    add(videoId)
                    false
                }

            }

        }
    }

    private fun subscribeUI() {
        // Scoped to this fragment. The page observer uses observeForever, so it ignores the view
        // lifecycle and is removed only in onDestroy; the other three stop with
        // viewLifecycleOwner.
        mRecommendViewModel = ViewModelProvider(this).get(RecommendViewModel::class.java)
        mRecommendViewModel?.apply {
            getRecommendResponse().observeForever(recommendResponseObserver)
            getLocalRecommendResponse().observe(viewLifecycleOwner) { localData ->
                mAdapter?.insertToHeader(mTabId, localData)
            }
            // First-run local data: the items are added and the loader hidden, the tab's next page
            // is stored as mPage + 1, and page mPage is then requested online.
            getFirstLocalRecommendResponse().observe(viewLifecycleOwner) { localData ->
                mAdapter?.addLocalAll(mTabId, localData as MutableList<ProfileInfo>?)
                disLoading()
                mPageIndexMap[mTabId] = mPage + 1
                mRecommendViewModel?.getRecommendList(mPage, mTabId)
            }
            // Redraws only the adapter items from the one matching the first element's creationId
            // to the one matching the last, e.g. matches at 3 and 7 give notifyItemRangeChanged(3,
            // 5). With no match for the first nothing is redrawn; with no match for the last the
            // range runs to the end of the list.
            getFirstLocalProfileInfoViewsDataLD().observe(viewLifecycleOwner) {
                if (it.isNullOrEmpty()) return@observe
                mAdapter?.getDatas(mTabId)?.run {
                    var startPosition = -1
                    var endPosition = size - 1
                    try {
                        var position = 0
                        for (d in this) {
                            if (d.creationId == it[0].creationId) {
                                startPosition = position
                            }
                            if (d.creationId == it[it.size - 1].creationId) {
                                endPosition = position
                                break
                            }
                            position++
                        }
                        if (startPosition >= 0) {
                            mAdapter?.notifyItemRangeChanged(startPosition, endPosition - startPosition + 1)
                        }
                    } catch (e: Exception) { }
                }
            }
        }

    }

    /**
     * Handles every page result, success or failure: loading, refresh and load-more indicators are
     * ended first, and load-more stays enabled only when hasNext is true.
     */
    private val recommendResponseObserver: Observer<BaseResponse<List<ProfileInfo>>> =

        Observer {
            if (mRecyclerView == null || mAdapter == null) return@Observer
            val data: List<ProfileInfo>? = it?.data
            disLoading()
            mRecyclerView?.loadMoreComplete()
            mRecyclerView?.refreshComplete()
            mRecyclerView?.setLoadMoreEnabled(it?.hasNext ?: false)
            when (it?.code) {
                0 -> {
                    hasShowLocalVideos = false
                    if (data != null && data.isNotEmpty()) {
                        // The tab id comes from the first item; a result for a tab that is no
                        // longer current is dropped before the list changes, and the early return
                        // also skips the isRefresh reset and the empty check below.
                        val tabId = data[0].logTabId
                        // Data belongs to another tab; ignore it
                        if (tabId != mTabId) {
                            return@Observer
                        }
                        // isRefresh decides whether the page replaces the tab's list or is added
                        // after it.
                        if (isRefresh) {
                            mAdapter?.refresh(data[0].logTabId, data)  // 下拉刷新
                        } else {
                            mAdapter?.addAll(data[0].logTabId, it.data)
                        }
                    }
                    // No further pages: the list is marked finished and its end footer is shown.
                    if (!it.hasNext) {
                        mRecyclerView?.setNoMore(true)
                        mRecyclerView?.setNoMoreTextVisible(View.VISIBLE)
                    }
                }
                else -> {
                    if (mRecyclerView != null) {
                        mRecyclerView?.refreshComplete()
                        mRecyclerView?.loadMoreComplete()
                    }
                }
            }

            // Cleared after every handled result, so the next page is appended unless another
            // refresh starts.
            isRefresh = false
            // A tab left empty after any result, including a failed one, falls back to local
            // videos.
            if (mAdapter?.isEmpty(mTabId) == true) {
                showLocalVideos()
            }

            updateItemIds()

        }

    /**
     * Set by refreshDatas and cleared by each handled result and by onMore; while true, load-more
     * requests are ended without fetching.
     */
    private var isRefresh = false

    /**
     * On a tab switch, data the adapter already holds is shown again, unless it starts with the
     * marker item below, and paging is reset to allow more; a tab with no data goes through a full
     * load.
     */
    private fun loadWithTab(tabId: Int) {
        mTabId = tabId
        if (mAdapter?.isContained(tabId) == true) {
            val data = mAdapter?.getDatas(tabId)
            // A list starting with this marker item is reloaded instead of reused
            if (data != null && data[0].creationId == "4057653052d84cc79164767e69a747bd") {
                doLoadWithTab(tabId)
            } else {
                mAdapter?.changeDatas(tabId)
            }
            mRecyclerView?.setLoadMoreEnabled(true)
            mRecyclerView?.setNoMore(false)
            mRecyclerView?.setNoMoreTextVisible(View.GONE)
        } else {
            doLoadWithTab(tabId)
        }

    }

    /**
     * Clears the reported ids so the newly loaded tab logs impressions again, then restarts
     * exposure polling.
     */
    private fun doLoadWithTab(tabId: Int) {
        showLoading()
        refreshDatas(tabId)
        logExposureIdList?.clear()
        logCheckExposure()
    }

    /**
     * Always asks for page 1, leaves mPage at 2 for the next load-more, and marks the fetch as a
     * refresh so the observer replaces the list rather than appending.
     */
    private fun refreshDatas(tabId: Int) {
        isRefresh = true
        mPage = 1
        mTabId = tabId
        mPage++
        getData(mPage - 1, tabId)
        mRecyclerView?.setNoMoreTextVisible(View.GONE)
    }

    private fun refreshFromCache() {
    }

    /**
     * One stroke of the swipe guide: animates from 0 to -200 and passes each change to
     * FakeDragHelper.dragBy, e.g. values 0, -50, -120 give drags of -50 and -70. A down stroke
     * lasts 400 ms; the other lasts 733 ms after a 600 ms delay. At its end mIsDown is flipped and
     * showGuideUpRunnable is posted, so strokes keep alternating until repeatTime reaches 10 and
     * stopSwipe ends the guide.
     */
    private fun showGuideUpMark(isDown: Boolean) {
        // Does nothing before startSwipe has created the drag helper.
        if (mFakeDragV == null) {
            return
        }
        if (mRecyclerView == null) {
            return
        }
        repeatTime++
        val from = 0F
        val to = -200F
        mValueAnimator = ValueAnimator.ofFloat(from, to)
        if (isDown) {
            mValueAnimator?.duration = 400L
        } else {
            mValueAnimator?.duration = 733L
            mValueAnimator?.startDelay = 600L
        }
        mValueAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            // Previous value for this animator only, so each frame drags just the change since the
            // last one.
            var mLastValue = 0f
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // Frames arriving after the activity is destroyed are ignored.
                if (activity?.isDestroyed == true) {
                    return
                }
                val curValue = animation.animatedValue as Float
                // While the helper is unavailable mLastValue is not advanced, so the next
                // available frame drags the whole change built up in the meantime.
                if (mFakeDragV?.isAvailable() == true) {
                    mFakeDragV?.dragBy(curValue - mLastValue, isDown)
                    mLastValue = curValue
                }
            }
        })
        mValueAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                mFakeDragV?.beginDrag()
            }

            override fun onAnimationEnd(animation: Animator) {
                if (repeatTime >= 10) {
                    stopSwipe()
                    return
                }
                if (mFakeDragV?.isAvailable() == true) {
                    mFakeDragV?.endDrag()
                }
                mIsDown = !isDown
                // The next stroke is posted 165 ms after a non-down stroke and 100 ms after a down
                // stroke.
                if (!isDown) {
                    mRecyclerView!!.postDelayed(showGuideUpRunnable, 165)
                } else {
                    mRecyclerView!!.postDelayed(showGuideUpRunnable, 100)
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        mValueAnimator?.start()
    }

    private fun getData(page: Int, tabId: Int) {
        // Stores mPage, which already holds the next page, for this tab before requesting, e.g.
        // getData(1, tab) with mPage 2 stores 2. Without network or without a view model it
        // toasts, hides the loader and shows local videos instead.
        mPageIndexMap[tabId] = mPage
        if (NetworkUtils.isNetworkAvailable(context) && mRecommendViewModel != null) {
            mRecommendViewModel?.getRecommendList(page, tabId)
            return
        }
        showToast(R.string.no_internet_connection)
        disLoading()
        showLocalVideos()
    }

    private fun showLocalVideos() {
        hasShowLocalVideos = true
        loadLocalVideos()
    }

    private fun loadLocalVideos() {
        mRecommendViewModel?.loadLocalVideos()
    }

    /**
     * Reads mIsDown when it runs, not when it is posted, so it uses the direction flipped by the
     * last stroke.
     */
    private var showGuideUpRunnable: Runnable = Runnable {
        showGuideUpMark(mIsDown)
    }

    /**
     * Posted from onActivityResult and removed in stopSwipe.
     */
    private val startSwipeRunnable: Runnable = Runnable {
        startSwipe()
    }

    /**
     * Counts guide strokes started; it is not reset in this class, so the limit of 10 in
     * showGuideUpMark spans the fragment's whole life.
     */
    private var repeatTime = 0
    /**
     * Captured by showLoading and stopped and cleared by disLoading.
     */
    private var loadingAnimationDrawable: AnimationDrawable? = null

    /**
     * Inflates the guide overlay once: a transparent layer whose tap, like a tap on the Lottie
     * view, stops the guide. The animation is sized 500 by 400 pixels and repeats 4 times; its
     * start launches the first non-down stroke.
     */
    private fun startSwipe() {
        swipeViewStub?.apply {
            setOnInflateListener { stub, inflated ->
                isInflated = true
            }
            // The inflate listener is set before inflate runs, so after the first inflation this
            // check returns early.
            if (isInflated) {
                return@apply
            }
            inflate().also { contentView ->
                contentView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))    //背景设置透明
                contentView.setOnClickListener{stopSwipe()}
                animSwipe = contentView.findViewById<LottieAnimationView>(R.id.anim_click)
                animSwipe?.setAnimation("data_swipe.json")
                val tvTips = contentView.findViewById<TextView>(R.id.tv_tips)!!
                tvTips.visibility = View.GONE
                // The cast requires the Lottie view's parent to be a LinearLayout.
                val lp = animSwipe?.layoutParams as LinearLayout.LayoutParams
                lp.width = 500
                lp.height = 400
                animSwipe?.layoutParams = lp
                animSwipe?.visibility = android.view.View.VISIBLE
                // The drag helper is created only here, so showGuideUpMark does nothing until the
                // guide has been inflated.
                mFakeDragV = FakeDragHelper(mRecyclerView, context)
                animSwipe?.repeatCount = 4
                animSwipe?.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        showGuideUpMark(false)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                animSwipe?.playAnimation()
                animSwipe?.setOnClickListener {
                    stopSwipe()
                }
            }

        }

    }

    /**
     * Every member is reached through ?., so this can run before the guide ever appears, as in
     * onDestroy. After inflation a ViewStub forwards visibility to its inflated view, which hides
     * the overlay. Finally the guide is recorded as shown in preferences, which onActivityResult
     * checks.
     */
    private fun stopSwipe() {
        animSwipe?.pauseAnimation()
        animSwipe?.cancelAnimation()
        swipeViewStub?.visibility = View.GONE
        mValueAnimator?.cancel()
        mValueAnimator?.removeAllUpdateListeners()
        mValueAnimator?.removeAllListeners()
        mRecyclerView?.removeCallbacks(startSwipeRunnable)
        mRecyclerView?.removeCallbacks(showGuideUpRunnable)
        mFakeDragV?.endDrag()
        RecommendSharePreferencesUtil.setShowRecommendGuide()
    }

    fun refresh() {
        // Ignored when not attached; requests page 1 of the current tab, leaves mPage at 2 for the
        // next load-more and shows the loader.
        if (!isAdded) return
        mPage = 1
        mPage++
        getData(mPage - 1, mTabId)
        showLoading()
    }

    /**
     * Starts the frame animation only while the loader is hidden, so repeated calls keep a single
     * running animation; the ImageView's drawable must be an AnimationDrawable. Refresh and
     * load-more stay disabled until disLoading.
     */
    private fun showLoading() {
        mLoading?.apply {
            if (visibility != View.VISIBLE) {
                visibility = android.view.View.VISIBLE
                bringToFront()
                loadingAnimationDrawable = drawable as AnimationDrawable
                loadingAnimationDrawable?.start()
            }

        }
        mRecyclerView?.setRefreshEnabled(false)
        mRecyclerView?.setLoadMoreEnabled(false)
        mRecyclerView?.refreshComplete()
    }

    /**
     * The page observer must be removed here by hand, since observeForever ties it to no
     * lifecycle; the guide and the polling handler are also stopped.
     */
    override fun onDestroy() {
        stopSwipe()
        mRecyclerView?.removeOnScrollListener(logExposureHelper)
        logExposureIdList?.clear()
        logExposureIdList = null
        logHandler?.removeMessages(10)
        logHandler?.removeCallbacksAndMessages(null)
        logHandler = null
        mRecommendViewModel?.getRecommendResponse()?.removeObserver(recommendResponseObserver)
        super.onDestroy()
    }

    fun switchTab(tabId: Int) {
        if (!isAdded) return
        loadWithTab(tabId)
    }

    /**
     * Resumes from the page stored for the current tab, e.g. a stored 3 makes mPage 4 and requests
     * page 3.
     */
    private fun onMore() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            mPage = mPageIndexMap[mTabId] ?: mPage
            mPage++
            getData(mPage - 1, mTabId)
            isRefresh = false
        } else {
            showToast(R.string.no_internet_connection)
            mRecyclerView?.loadMoreComplete()
        }

    }

    fun setOnRefreshEvent(onRefreshEvent: OnRefreshEvent) {
        mOnRefreshEvent = onRefreshEvent;
    }

    /**
     * Clears exposure_tag on every other item of the tab, keeping it on the clicked one, and hands
     * the list to the profile-info service before opening the player. The player gets the clicked
     * video, all creation ids of the tab and the tab id, and is started for result with request
     * code 100, which onActivityResult handles; with no ids it returns without opening anything.
     */
    override fun onItemClick(profileInfo: ProfileInfo, view: View) {
        logEventItemClick(profileInfo)
        val profileInfoService: IProfileInfoService = mIProfileInfoService
        val dataList = mAdapter?.getDatas(mTabId)
        dataList?.apply {
            for (data in dataList) {
                if (data.creationId != profileInfo.creationId) {
                    data.exposure_tag = null
                }
            }
            profileInfoService.updateProfileInfoList(dataList)
            updateItemIds()
        }

        val afVideoInfo = AfVideoInfo.getAfVideoInfo(profileInfo)
        val bundle = Bundle()
        bundle.putSerializable("resource_creation", afVideoInfo)
        val ids: MutableList<String?>? = mAdapter?.getCreateIds(mTabId)
        if (ids == null || ids.isEmpty()) return //ID为空时不做处理
        bundle.putStringArrayList("resource_creation_list", ArrayList(ids))
        bundle.putBoolean("has_more_videoS", true)
        bundle.putString("source_for_videos", "PersonVideoMain")
        bundle.putString("user_id_for_videos", profileInfo.user?.userId)
        bundle.putInt("source_video_enum", 1)
        bundle.putInt("tab_id", mTabId)
        ARouter.getInstance().build("/main/play_video").with(bundle)
            .navigation(activity, 100)

    }

    /**
     * The impression stamp ties the click to the earlier impression event of the same item; tab_id
     * is reported offset by 100, e.g. tab 2 gives "102".
     */
    private fun logEventItemClick(res: ProfileInfo) {
        val event = StatisticsEvent()
        event.setEventName("click_cover_foryou_page")
        event.setEventType(4)
        res.exposure_tag?.let { tag ->
            val impression = HashMap<String, String>()
            impression["impression_stamp"] = tag
            event.setImpression(impression)
        }
        val anchors = HashMap<String, String>()
        res.creationId?.let { anchors["creation_id"] = it }
        anchors["creation_type"] = res.creationType.toString()
        anchors["creation_source"] = res.creationSource.toString()
        event.setAnchors(anchors)
        val pageInfo = HashMap<String, String>()
        pageInfo["page_id"] = "1"
        pageInfo["tab_id"] = (mTabId + 100).toString()
        pageInfo["previous_page_id"] = StatisticsSdk.INSTANCE.getPreviousPageId("1")
        event.setPageInfo(pageInfo)
        res.rec?.let { rec ->
            val resultSet = HashMap<String, String>()
            rec.getRecId()?.let { resultSet["rec_id"] = it }
            rec.getAlg()?.let { resultSet["alg"] = it }
            rec.getWeight()?.let { resultSet["weight"] = it }
            event.setResultSet(resultSet)
        }
        StatisticsSdk.INSTANCE.add(event)
    }

    /**
     * Reports each creation id once until the reported list is cleared. The stamp joins the
     * creation id, the current time in milliseconds and the position with underscores, and is
     * stored on the item so a later click event can send it.
     */
    private fun logExposureEvent(res: ProfileInfo, position: Int) {
        val creationId = res.creationId
        if (creationId == null || isReported(creationId)) return
        val event = StatisticsEvent()
        event.setEventName("impression_cover_foryou_page")
        event.setEventType(4)
        val impression = HashMap<String, String>()
        res.exposure_tag = "${res.creationId}_${System.currentTimeMillis()}_$position"
        impression["impression_stamp"] = res.exposure_tag!!
        event.setImpression(impression)
        val anchors = HashMap<String, String>()
        anchors["creation_id"] = creationId
        anchors["creation_type"] = res.creationType.toString()
        anchors["creation_source"] = res.creationSource.toString()
        event.setAnchors(anchors)
        val pageInfo = HashMap<String, String>()
        pageInfo["page_id"] = "1"
        pageInfo["tab_id"] = (mTabId + 100).toString()
        pageInfo["previous_page_id"] = StatisticsSdk.INSTANCE.getPreviousPageId("1")
        event.setPageInfo(pageInfo)
        res.rec?.let { rec ->
            val resultSet = HashMap<String, String>()
            rec.getRecId()?.let { resultSet["rec_id"] = it }
            rec.getAlg()?.let { resultSet["alg"] = it }
            rec.getWeight()?.let { resultSet["weight"] = it }
            event.setResultSet(resultSet)
        }
        StatisticsSdk.INSTANCE.add(event)
    }

    interface OnRefreshEvent {
        fun onRefresh()
    }

    /**
     * 检查曝光，循环Handler 延时，定时监测RecyclerView 是否可见
     */
    private fun logCheckExposure() {
        // Message 10 fires every 300 ms and runs checkExposure while the fragment is showing and
        // no id has been reported; the chain stops once any id is reported or the fragment is
        // hidden. Each call drops a pending message first, so only one chain runs.
        if (logHandler == null) {
            logHandler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    if (10 == msg.what) {
                        if (!isShowing) return
                        if (logExposureIdList.isNullOrEmpty()) {
                            logExposureHelper.checkExposure(mRecyclerView)
                        } else {
                            return
                        }
                        logHandler?.sendEmptyMessageDelayed(10, 300)
                    }
                }
            }
        }
        logHandler?.removeMessages(10)
        logHandler?.sendEmptyMessageDelayed(10, 300)
    }

    internal fun logExposureItem(position: Int) {
        var infos = mAdapter?.getDatas(mTabId)
        // Positions outside the current tab's list are ignored.
        if (infos != null && position >= 0 && position < infos.size) {
            val itemInfo = infos[position]
            logExposureEvent(itemInfo, position)
        }
    }

    /**
     * While showing, pushes the tab's creation ids to the service's deeplink info; a null id list
     * becomes an empty one.
     */
    fun updateItemIds() {
        if (null == mAdapter) return
        if (!isShowing) return
        val info = mIProfileInfoService.profileDeeplinkInfo
        if (null != info) {
            val createIds: MutableList<String?>? = mAdapter?.getCreateIds(mTabId)
            info.setVideoIds(createIds ?: arrayListOf())
        }
    }

    fun onNetworkAvailable() {
        mRecyclerView?.setLoadMoreEnabled(true)
    }

    /**
     * 根据列表滑动更新滑动位置
     */
    fun updateScrollPosition(spanCount: Int) {
        // spanCount must be at least 2, since fiv[0] and fiv[1] are both read. The smaller
        // first-visible position is stored one step back, e.g. [4, 3] gives 2; 0 stays 0, and -1
        // for a span with no fully visible item becomes 0.
        if (!isShowing) return
        val fiv = IntArray(spanCount)
        layoutManager?.findFirstCompletelyVisibleItemPositions(fiv)
        var sof = Math.min(fiv[0], fiv[1])
        mIProfileInfoService.profileDeeplinkInfo?.apply {

            scrollPosition = if (sof > 0) sof - 1 else sof.coerceAtLeast(0)

        }
    }

    /**
     * Looked up through ARouter on first use; the cast requires the route to supply an
     * IProfileInfoService.
     */
    private val mIProfileInfoService: IProfileInfoService by lazy {
        ARouter.getInstance().build("/recommend/profileinfo_manager")
            .navigation() as IProfileInfoService
    }

    /**
     *指定位置时刷新
     */
    fun insertSpecifyLocation(bean: ProfileDeeplinkInfo) {
        // Moves or inserts the item named by bean to bean.getPosition() in the tab's list,
        // changing that list in place, then scrolls there and gives the list to the service. A
        // target at or past the end is ignored, and a missing item is fetched from the service and
        // tagged with this tab. The bean's creation id and index are then cleared and saved, so a
        // repeat call with this bean returns at the first check.
        if (bean.getCreationId().isNullOrEmpty() || !isAdded) return
        val localData = mAdapter?.getDatas(mTabId)
        if (localData.isNullOrEmpty()) return

        var index = localData.indexOfFirst { value -> TextUtils.equals(value.creationId, bean.getCreationId()) }
        val targetIndex = bean.getPosition()
        if (targetIndex >= localData.size) return
        if (index == -1) {
            val profileDetail =
                mIProfileInfoService.getProfileDetail(bean.getCreationId()!!) as? ProfileInfo
            if (profileDetail != null) {
                profileDetail.logTabId = mTabId
                localData.add(targetIndex, profileDetail)
                mAdapter?.notifyDataSetChanged()
            }

        } else {
            val profileDetail = localData.removeAt(index)
            localData.add(targetIndex, profileDetail)
            mAdapter?.notifyItemRangeChanged(0, localData.size)
        }
        mRecyclerView?.post { mRecyclerView?.scrollToPosition(targetIndex) }
        mIProfileInfoService
            .updateProfileInfoList(localData)
        bean.setCreationId(null)
        bean.setIndex(0)
        mIProfileInfoService.updateProfileDeeplinkInfo(bean)
    }

    /**
     * 插入列表头部
     */
    fun insertToHeader(profileInfo: ProfileInfo) {
        if (!isAdded) return
        mAdapter?.insertToHeader(mTabId, profileInfo)
    }

    /**
     * For the player's result, a valid returned position outside the fully visible range is
     * scrolled to the top, e.g. visible 4 to 11 and position 20 scrolls to 20. Whatever the result
     * code, the guide is then scheduled 2.5 s later if it was never recorded as shown and the tab
     * has items.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val index = data.getIntExtra("position", -1)
                    if (index >= 0 && index < (mAdapter?.itemCount ?: 0)) {
                        try {
                            val startP =
                                layoutManager?.findFirstCompletelyVisibleItemPositions(null)
                            val endP = layoutManager?.findLastCompletelyVisibleItemPositions(null)
                            val startI =
                                startP?.get(0) ?: -1
                            // The range runs from the first span's first position to the last
                            // span's last; missing results count as unbounded, so nothing scrolls.
                            val endI = if (endP == null) Int.MAX_VALUE else endP[endP.size - 1]
                            if (index < startI || index > endI) {
                                mRecyclerView?.post {
                                    layoutManager?.scrollToPositionWithOffset(index, 0)
                                }
                            }
                        } catch (e: Exception) {
                            Logger2.debug("RecommendItemFragment", e.toString())
                        }
                    }
                }
            }
            if (!RecommendSharePreferencesUtil.isShowRecommendGuide()) {
                    if (mAdapter?.isEmpty(mTabId) == false) {
                        mRecyclerView?.postDelayed(startSwipeRunnable, 2500)
                    }
            }
        }
    }

}
