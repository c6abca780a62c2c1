/*
 * Hosts the recommend page, where a horizontal RecyclerView tab strip selects pages in a
 * ViewPager2 whose pages are RecommendItemFragment instances. The real layout sits in a ViewStub
 * that is filled on first visibility, and then initView wires the adapters, subscribes to the
 * ViewModel, shows cached tabs or a placeholder "HOT" tab, and requests the tab list from the
 * network. The tab list `titles` and the selected index `position` are shared state that initTabs,
 * initFragment and switchToTabs keep in step with the tab adapter, the pager and the per-tab page
 * logging. Connectivity callbacks swap the tab strip for a lazily inflated disconnect tip.
 * EventBus events forward upload progress, creation info and deeplink info to a floating status
 * view or to the current page.
 */
package com.galviza.recommend.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.quview.ViewProvider
import com.galviza.recommend.R
import com.galviza.recommend.adapter.RecommendTabAdapter
import com.galviza.recommend.adapter.TabFragmentPagerAdapter
import com.galviza.recommend.bean.TabBean
import com.galviza.recommend.manager.IProfileInfoService
import com.galviza.recommend.utils.RecommendProvider
import com.galviza.recommend.viewmodel.RecommendViewModel
import com.galviza.recommend.widget.UploadStatusView
import com.lannetro.common.main.service.IMainCommonService
import com.lannetro.common.me.bean.ProfileDeeplinkInfo
import com.lannetro.common.me.service.IUserService
import com.lannetro.common.video.CreationInfoEvent
import com.lannetro.common.video.UploadVideoEvent
import com.lannetro.net.BaseResponse
import com.lannetro.statistics.open.LogInfoExtra
import com.lannetro.statistics.open.PageLogEvent
import com.lannetro.statistics.open.StatisticsHelper
import com.talriza.chat.base.net.NetworkTypeHelper
import com.talriza.chat.common.app.AppContextHolder
import com.talriza.chat.base.ui.BaseFragment
import com.talriza.chat.common.page.PageLogConfig
import com.talriza.chat.common.page.PageLogHelper
import com.talriza.chat.common.page.PageStateLogger
import com.talriza.chat.common.page.PathIdHelper
import com.talriza.chat.common.utils.CacheManager
import com.talriza.chat.common.json.JsonUtils
import com.talriza.chat.common.utils.NetworkUtils
import com.talriza.chat.common.utils.ScreenUtils
import com.talriza.chat.common.event.RefreshEvent
import com.talriza.chat.widget.afrecyclerview.SpaceItemDecoration
import com.talriza.chat.common.log.Logger2
import de.greenrobot.event.EventBus

/**
 * Registered with ARouter under this path. It also receives EventBus events between the register
 * call in onCreate and the unregister call in onDestroy.
 */
@Route(path = "/recommend/fragment")
class RecommendFragment : BaseFragment(), View.OnClickListener, RecommendItemFragment.OnRefreshEvent {

    companion object {
        const val TABS = "tabs"
        /**
         * The pager keeps up to this many pages alive on each side of the current one. In practice
         * this keeps every created tab page alive instead of recreating it on each switch.
         */
        private const val OFF_SCREEN_PAGE_LIMIT = 99
    }

    private var tabLayout: RecyclerView? = null
    private var container: FrameLayout? = null
    private var viewPager: ViewPager2? = null

    private var mRecommendViewModel: RecommendViewModel? = null
    private var tabFragmentPagerAdapter: TabFragmentPagerAdapter? = null
    private val titles = ArrayList<TabBean>() //分类数据
    /**
     * Index of the selected tab. newIntent may set it before tabs exist. initTabs and initFragment
     * reset it to 0 whenever it falls outside titles.
     */
    private var position = 0
    /**
     * True while only the placeholder tab from addDefaultTab is shown. updateTabs refetches the
     * tab list only in that state.
     */
    private var isShowDefault = false //是否是默认分类
    /**
     * Read by logTabConfig to choose which tab the page-view events describe.
     */
    var logTabSelectedPosition: Int? = null
    private var tabAdapter: RecommendTabAdapter? = null

    //creationInfo
    private var uploadStatusView: UploadStatusView? = null

    private var rootConstraintLayout: ConstraintLayout? = null

    private val logPageEvent: PageLogEvent by lazy { PageLogEvent() }
    /**
     * Set after the first per-tab show event, so that no hide event is sent before a show.
     */
    private var logHadShowTab = false

    //network status
    private var contentVs: ViewStub? = null
    private var netDisconViewStub: ViewStub? = null
    private var netDisconView: View? = null
    /**
     * Set by the inflate listener added in initView. A ViewStub can inflate only once, so
     * showNetworkTip uses this flag to choose between inflating and just making the view visible.
     */
    private var isNetWorkViewStubInfated = false

    /**
     * Any code 0 clears isShowDefault, even when the list is empty. Only a non-empty list replaces
     * titles, so an error or an empty result keeps the cached tabs or the default tab on screen.
     */
    private val tabsResponse : Observer<BaseResponse<List<TabBean>>> = Observer<BaseResponse<List<TabBean>>> {
        if (it.code == 0) {
            isShowDefault = false
            val data = it.data
            if (data?.isNotEmpty() == true) {
                titles.clear()
                titles.addAll(data)
                initTabs()
                initFragment()
            }
        }
    }

    /**
     * The tab id is pageId * 100 + tab_id. With page id 1 and tab_id 5 it is "105", and "100" when
     * no tab matches. The tab name is clsName, an underscore and the title, e.g.
     * "RecommendFragment_HOT".
     */
    private val logTabConfig: PageLogConfig by lazy {
        object : PageLogConfig(pageId, clsName, 3) {
            override fun logGetTabId(): String {
                return (pageId * 100 + (getSelectedTab(logTabSelectedPosition)?.tab_id
                    ?: 0)).toString()
            }

            override fun logGetTabName(): String {
                return "$clsName${"_"}${getSelectedTab(logTabSelectedPosition)?.tab_title ?: ""}"
            }

            /**
             * Only source fields that are not null on logInfoModel are added. With none set, the
             * map is empty rather than null.
             */
            override fun eventObjectId(): HashMap<String, String>? {
                val eventObjId = HashMap<String, String>()
                this@RecommendFragment.logInfoModel.sourceApp?.let { eventObjId.put("source_app", it) }
                this@RecommendFragment.logInfoModel.sourceUrl?.let { eventObjId.put("source_url", it) }
                this@RecommendFragment.logInfoModel.sourceMessageId?.let {
                    eventObjId.put(
                        "source_message_id",
                        it
                    )
                }
                return eventObjId
            }
        }
    }
    /**
     * Looked up through ARouter only on first use, which happens in switchToTabs or onDestroy.
     */
    private val mIProfileInfoService by lazy {
        ARouter.getInstance().build("/recommend/profileinfo_manager").navigation()  as IProfileInfoService
    }


    /**
     * Clamps position (3 with two tabs becomes 0), pushes the selection and data to the tab
     * adapter, and logs a show for that tab. It then scrolls the strip so the selection is
     * visible.
     */
    private fun initTabs() {
        if (position >= titles.size || position < 0) {
            position = 0
        }
        tabAdapter?.resetSelectPosition(position)
        tabAdapter?.setData(titles)
        logTabSelectedPosition = position
        logPageEvent.onPageShow(logTabConfig)
        logHadShowTab = true
        checkToScrollTab()
    }

    /**
     * Used only when no tabs are cached. The tab_id is 0, and the flag lets onRefresh and regained
     * connectivity fetch the real list later.
     */
    private fun addDefaultTab() {
        isShowDefault = true
        val defaultTabBean = TabBean(0, "HOT")
        titles.add(defaultTabBean)
        initTabs()
        initFragment()
    }

    /**
     * Scrolls when the selected tab is not strictly inside the fully visible range, leaving it as
     * the third item. With position 5 and items 0 to 4 fully visible, 5 >= 4, so it scrolls to
     * item 3 at offset 0. Positions 0 and 1 scroll to item 0.
     */
    private fun checkToScrollTab() {
        val layoutManager = tabLayout?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val lm = layoutManager
            val firstPosition = lm.findFirstCompletelyVisibleItemPosition()
            val lastPosition = lm.findLastCompletelyVisibleItemPosition()
            val scrollPosition = if (position - 2 < 0) 0 else position - 2
            if (position <= firstPosition || position >= lastPosition) {
                lm.scrollToPositionWithOffset(scrollPosition, 0)
            }
        }
    }

    private fun addTabListener() {
        tabAdapter?.setItemClickListner { v, i -> switchToTabs(i) }
    }

    /**
     * Indexes getFragmentList() by the tab_id of the tab at the pager's current page, not by the
     * page index. Returns null before the pager adapter exists. Otherwise it needs viewPager set
     * and a title at the current page.
     */
    private fun getCurrentFragment(): RecommendItemFragment? {
        val fragmentList = tabFragmentPagerAdapter?.getFragmentList() ?: return null
        return fragmentList[titles[viewPager!!.currentItem].tab_id]
    }

    override fun onClick(v: View?) {}

    /**
     * A null position is read as 0. An index past the end gives null, which logTabConfig turns
     * into tab id 0 and an empty title.
     */
    private fun getSelectedTab(position: Int?): TabBean? {
        val index = position ?: 0
        return if (titles.size > index) titles[index] else null
    }

    /**
     * With no network this only shows a toast and sends no request. Otherwise the result arrives
     * through tabsResponse.
     */
    private fun getTabsFromNet() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            mRecommendViewModel?.getTabs()
        } else {
            showToast(R.string.no_internet_connection)
        }
    }

    private fun hideNetworkTip() {
        if (netDisconView != null && netDisconView!!.visibility == View.VISIBLE) {
            netDisconView!!.visibility = View.GONE
        }
    }

    private fun hideTabLayout() {
        if (tabLayout != null && tabLayout!!.visibility == View.VISIBLE) {
            tabLayout!!.visibility = View.GONE
        }
    }

    /**
     * Does nothing for an empty list. It clamps position and hands the whole list to the pager
     * adapter, but it does not move the pager's current item.
     */
    private fun initFragment() {
        if (titles.isEmpty()) {
            return
        }
        if (position < 0 || position >= titles.size) {
            position = 0
        }

        tabFragmentPagerAdapter?.updateData(titles)
    }

    /**
     * When nothing is cached, the fallback is the current titles as JSON. On first load that is an
     * empty list, so the default tab is added. Both branches still request tabs from the network,
     * and the strip or the tip is then shown according to current connectivity.
     */
    private fun initFromCache() {
        val json = CacheManager.getInstance().getString(TABS, JsonUtils.toJson(titles))
        val list: List<TabBean>? = JsonUtils.fromJson(json, object :
            com.google.gson.reflect.TypeToken<List<TabBean>>() {
        }.type)
        when {
            !list.isNullOrEmpty() -> {
                titles.clear()
                titles.addAll(list)
                initTabs()
                initFragment()
                initTabsFromNet()
            }
            else -> {
                if (titles.size == 0) {
                    addDefaultTab()
                }
                // Sends the current titles to the pager adapter again. After addDefaultTab this
                // repeats the call that addDefaultTab already made.
                initFragment()
                initTabsFromNet()
            }
        }
        if (NetworkUtils.isConnected(context)) {
            showTabLayout()
            hideNetworkTip()
        } else {
            showNetworkTip()
            hideTabLayout()
        }
    }

    private fun initTabsFromNet() {
        getTabsFromNet()
    }

    /**
     * Views and adapters must be set before subscribeUI and initFromCache, because tabsResponse
     * and the cache path both call into tabAdapter and tabFragmentPagerAdapter. `view` is the
     * content parent, which may hold either an inflated or a preloaded layout.
     */
    fun initView(view: View) {
        tabLayout = view.findViewById(R.id.tab_home)
        container = view.findViewById(R.id.container)
        viewPager = view.findViewById(R.id.vp)
        rootConstraintLayout = view.findViewById(R.id.cl_recommend)
        netDisconViewStub = view.findViewById(R.id.disconnect_tips_stub)
        // Must be registered before any inflate, so that the flag is set on the first
        // showNetworkTip.
        netDisconViewStub?.setOnInflateListener { stub, inflated -> isNetWorkViewStubInfated = true }
        tabAdapter = RecommendTabAdapter()
        val margin = ScreenUtils.dp2px(context, 8)
        tabLayout?.addItemDecoration(SpaceItemDecoration(margin, margin, margin))
        tabLayout?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        tabLayout?.adapter = tabAdapter
        tabFragmentPagerAdapter = TabFragmentPagerAdapter(ArrayList(), this)
        viewPager?.adapter = tabFragmentPagerAdapter
        viewPager?.offscreenPageLimit = OFF_SCREEN_PAGE_LIMIT
        viewPager?.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Swiping is off, so the tab strip through switchToTabs is the only way to change pages.
        viewPager?.isUserInputEnabled = false
        // The pager does not save or restore its own state. The page is taken from position each
        // time.
        viewPager?.isSaveEnabled = false
        subscribeUI()
        initFromCache()

        registerNetworkStatus()
        addTabListener()
    }

    override fun newIntent(bundle: Bundle?) {
        // second_type is 1-based: 3 selects position 2. A null bundle gives position 0. A bundle
        // without the key gives -1, which is later reset to 0.
        position = (bundle?.getInt("second_type") ?: 1) - 1
        // If tabs are not loaded yet or the fragment is detached, the value is only stored, and
        // initTabs applies it once tabs arrive.
        if (!isAdded || position >= titles.size || position < 0) {
            return
        }
        switchToTabs(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on to the visible tab page only.
        val item = getCurrentFragment()
        item?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Notifies the visible page, restores the strip and hides the tip. The tab list is refetched
     * only while the placeholder tab is shown.
     */
    override fun onConnectivityAvailable() {
        if (!isAdded) {
            return
        }
        val item = getCurrentFragment()
        if (item != null) {
            item.onNetworkAvailable()
        }
        showTabLayout()
        hideNetworkTip()
        updateTabs()
        Logger2.info("RecommendFragment", "onConnectivityAvailable: ")
    }

    override fun onConnectivityUnAvailable() {
        if (!isAdded) {
            return
        }
        Logger2.info("RecommendFragment", "onConnectivityUnAvailable: ")
        val activity = activity
        val networkType = NetworkTypeHelper.getNetworkType(
            activity?.applicationContext
        )
        // Only these two network types show the tip. Any other type leaves the UI unchanged.
        if ("none" == networkType || "offline" == networkType) {
            showNetworkTip()
            hideTabLayout()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates only a shell layout. The content ViewStub inside it is filled in
        // onFragmentFirstVisible.
        return inflater.inflate(R.layout.base_fragment_lazy, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        RecommendProvider.releasePermanent()
        uploadStatusView?.animate()?.cancel()
        EventBus.getDefault().unregister(this)
        mRecommendViewModel?.onDestroy()
        // Clears the shared deeplink info by storing an empty ProfileDeeplinkInfo. This also
        // resolves the service here if it was never used.
        mIProfileInfoService.updateProfileDeeplinkInfo(ProfileDeeplinkInfo())
    }

    /**
     * Greenrobot EventBus finds this handler by its name and calls it on the main thread.
     */
    fun onEventMainThread(eventBean: CreationInfoEvent) {
        mRecommendViewModel?.getCreationInfo(eventBean)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // contentVs is set in onViewCreated, so this depends on that having run. The parent is
        // read first because inflate() replaces the stub in its parent.
        contentVs?.let { stub ->
            val parent = stub.parent as FrameLayout
            // A preloaded view from ViewProvider, keyed by the layout id as a string, is added in
            // place of inflating. In that case the stub stays in the parent, unused.
            val fragmentView = ViewProvider.getView(R.layout.fragment_recommend.toString())
            if (fragmentView == null) {
                stub.layoutResource = R.layout.fragment_recommend
                stub.inflate()
            } else {
                parent.addView(
                    fragmentView, FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                )
            }

            // Runs after either path, so that initView finds the content views inside the parent.
            initView(parent)
        }
    }

    override fun onPause() {
        super.onPause()
        mRecommendViewModel?.onPause()
    }

    override fun onRefresh() {
        // Called back by the tab pages. Like connectivity regain, it refetches only the
        // placeholder tab list.
        updateTabs()
    }

    override fun onRefreshData(event: RefreshEvent) {
        if (!isAdded) {
            return
        }
        val item = getCurrentFragment()
        item?.refresh()
    }

    override fun onResume() {
        super.onResume()
        // Only the connected case is handled here. Showing the tip is left to initFromCache and
        // the connectivity callbacks.
        if (NetworkUtils.isConnected(
                AppContextHolder.getContext()
            )
        ) {
            hideNetworkTip()
            showTabLayout()
        }
        mRecommendViewModel?.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentVs = view.findViewById(R.id.vs_content)
    }

    override fun pvLog() {
        // Per-tab show and hide events follow this fragment's visibility, but only after a tab has
        // been shown once. Base page logging runs afterwards in every case.
        if (logHadShowTab) {
            if (isShowing) {

                logPageEvent.onPageShow(logTabConfig)
            } else {
                logPageEvent.onPageHide(logTabConfig)
            }
        }
        super.pvLog()
    }

    override fun registerNetworkStatus() {
        registerNetworkStatus(false)
    }

    fun switchToTabs(position: Int) {
        // Selecting the current tab again does nothing, so no extra hide and show events are sent.
        if (position == tabAdapter?.selectPosition) {
            return
        }

        if (logHadShowTab) {
            // Sent before logTabSelectedPosition changes, so the hide event still names the tab
            // being left.
            logPageEvent.onPageHide(logTabConfig)
        }
        tabAdapter?.selectPosition = position
        this.position = position
        logTabSelectedPosition = position
        logPageEvent.onPageShow(logTabConfig)
        logHadShowTab = true
        checkToScrollTab()
        // Switches without animation. The strip, the log state and the pager all follow the same
        // index.
        viewPager?.setCurrentItem(position, false)
        // switchToTabs is public, so the index is checked before titles is read. This records the
        // new tab_id in the deeplink info.
        if (titles.size>position){
            mIProfileInfoService.getProfileDeeplinkInfo()?.setTabId(titles[position].tab_id)
        }

    }

    private fun showNetworkTip() {
        if (!isNetWorkViewStubInfated) {
            // The first call inflates the stub and wires tv_switch to open the system settings
            // through the main common service. netDisconView is the tip view inside the inflated
            // layout, and later calls only make it visible again.
            val networkTipView = netDisconViewStub?.inflate()
            netDisconView = networkTipView?.findViewById(R.id.network_disconnect_tip)
            networkTipView?.visibility = View.VISIBLE
            networkTipView?.findViewById<TextView>(R.id.tv_switch)?.setOnClickListener {
                val mainCommonService =
                    ARouter.getInstance().build("/main/common_service")
                        .navigation()
                if (mainCommonService is IMainCommonService) {
                    mainCommonService.openSettings(context)
                }
            }
        } else {
            if (netDisconView != null) {
                netDisconView!!.visibility = View.VISIBLE
            }
        }
    }

    private fun showTabLayout() {
        // Changes only a GONE strip. A strip that is INVISIBLE stays as it is.
        if (tabLayout != null && tabLayout!!.visibility == View.GONE) {
            tabLayout!!.visibility = View.VISIBLE
        }
    }

    private fun subscribeUI() {
        // The ViewModel is scoped to this fragment. Tabs are observed with the view lifecycle
        // owner, while profile info is observed with the fragment itself, so it stays active until
        // the fragment is destroyed.
        mRecommendViewModel = ViewModelProvider(this).get(RecommendViewModel::class.java)
        mRecommendViewModel?.getTabsResponse()
            ?.observe(viewLifecycleOwner,tabsResponse)
        mRecommendViewModel?.getProfileInfoLD()?.observe(this) {
            it?.let {info->
                uploadStatusView?.updateProfile(info)
                // Profile info always updates the upload status view. It is inserted into the
                // visible page's header only when it is not limited to the owner.
                if (!info.onlySelfVisible){
                    getCurrentFragment()?.insertToHeader(info)
                }
            }
        }
    }

    fun updateTabs() {
        // Refetches only while the placeholder tab is shown. A real tab list is never replaced
        // from here.
        if (isShowDefault) {
            initTabsFromNet()
        }
    }

    fun onEventMainThread(eventBean: UploadVideoEvent) {
        // Events that carry a non-empty mvId are ignored.
        if (!TextUtils.isEmpty(eventBean.uploadVideoInfo.mvId)) {
            return
        }

        if (uploadStatusView == null) {
            // Created once with the application context and reused for later events.
            uploadStatusView = UploadStatusView(requireActivity().applicationContext)
        }
        uploadStatusView?.let {
            if (!it.isShow) {
                var activity = AppContextHolder.getContext().activityHelper.currentActivity()
                if (activity == null || activity.isFinishing || activity.isDestroyed) {
                    // Falls back to the activity at index 1 when the current one is missing,
                    // finishing or destroyed.
                    activity = AppContextHolder.getContext().activityHelper.activityAt(1)
                }

                if(activity == null || activity.isFinishing || activity.isDestroyed) {
                    // This returns from the whole handler, not just the let block. So when no
                    // usable activity exists, the status update and the count change below are
                    // both skipped.
                    return
                }

                it.show(activity)
            }

            it.updateUploadStatus(eventBean)
            it.visibility = View.VISIBLE
            it.alpha = 1f
        }
        // For status 0, the user's published-passed count is set to publishedVideoNumber + 1 and
        // the user info is written back.
        if (eventBean.status==0){
            (ARouter.getInstance().build("/main/user").navigation() as? IUserService)?.run {
                val info = userInfo
                info?.run {
                    setPublishedPassedNum(publishedVideoNumber+1)
                }
                userInfo=info
            }
        }
    }

    fun onEventMainThread(eventBean: ProfileDeeplinkInfo) {
        // Deeplink info is inserted into the visible tab page at the location it names.
        getCurrentFragment()?.insertSpecifyLocation(eventBean)
    }

    //region statistics
    override fun createPathId(): String? {
        // The statistics overrides below mostly pass this fragment to PageLogHelper, PathIdHelper,
        // StatisticsHelper or PageStateLogger.
        return PathIdHelper.pathId(this)
    }

    override fun eventAnchors(): HashMap<String, String>? {
        return PageLogHelper.anchors(this)
    }

    override fun eventResultSet(): HashMap<String, String> {
        return PageLogHelper.resultSet(this)
    }

    override fun getClsName(): String {
        // Also the prefix of every per-tab name built in logTabConfig.
        return "RecommendFragment"
    }


    override fun getPageId(): Int{
        // Passed to logTabConfig, where it becomes the hundreds part of each tab id, as in 1 * 100
        // + tab_id.
        return 1
    }

    override fun logGetClsName(): String {
        return PageLogHelper.clsName(this)
    }

    override fun logGetLogInfoExtra(): LogInfoExtra {
        return StatisticsHelper.logInfoExtra(this)
    }

    override fun logGetPageId(): String? {
        return PageLogHelper.pageId(this)
    }

    override fun logGetPanelId(): String? {
        return PageLogHelper.panelId(this)
    }

    override fun logGetPanelName(): String? {
        return PageLogHelper.panelName(this)
    }

    override fun logGetPopupId(): String? {
        return PageLogHelper.popupId(this)
    }

    override fun logGetPopupName(): String? {
        return PageLogHelper.popupName(this)
    }


    override fun logGetTabId(): String {
        return PageLogHelper.tabId(this)
    }

    override fun logGetTabName(): String {
        return PageLogHelper.tabName(this)
    }


    override fun logPageType(): Int {
        return 0
    }

    override fun logPvEnable(): Boolean {
        return PageLogHelper.pvEnable(this)
    }

    override fun logRestoreInstanceState(offlineState: Bundle?) {
        PageStateLogger.restore(this, offlineState);
    }

    override fun logSaveInstanceState(outState: Bundle?) {
        PageStateLogger.save(this, outState)
    }

    override fun needPvLog(): Boolean {
        return true
    }
    //endregion
}
