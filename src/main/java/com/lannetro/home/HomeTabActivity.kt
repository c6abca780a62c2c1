/*
 * Runs the home screen: a four-page pager whose pages are chosen by tab type, a tab bar, and
 * header buttons that open other screens through ARouter routes. Each page fragment is built or
 * found once by getOrCreateFragment, cached in fragmentMap under its type, and mapped to a pager
 * position through the types list. The starting tab comes from saved state, the launch intent or
 * GuideState. An optional "IN_INTENT" bundle, or a pending badge count in AccountManager checked
 * on every resume, can switch tabs and show a delayed tip or open the make_mv screen. Back needs
 * two presses within 2000 ms to exit, and the recommend tab may show a save dialog first.
 */
package com.lannetro.home


import com.talriza.chat.common.ui.BaseActivity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.quview.ViewProvider
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.lannetro.common.create.mv.service.IMvService
import com.lannetro.common.main.service.IMainCommonService
import com.lannetro.common.me.bean.MvDetailInfo
import com.lannetro.common.recommend.service.IRecommendService
import com.lannetro.common.status.service.IStatusDataService
import com.lannetro.home.config.GuideState
import com.lannetro.home.databinding.HomeTabBinding
import com.lannetro.home.dialog.RecommendSaveDialog
import com.lannetro.home.stats.LaunchStats
import com.lannetro.home.widget.HomeTabLayout
import com.talriza.chat.base.stats.StatsHelper
import com.talriza.chat.base.ui.BaseFragment
import com.talriza.chat.base.util.CornerHelper
import com.talriza.chat.common.utils.NetworkUtils
import com.talriza.chat.base.util.NoDoubleClickListener
import com.talriza.chat.common.utils.ScreenUtils
import com.talriza.chat.common.util.ToastUtils
import com.talriza.chat.glide.AppGlideManager
import com.talriza.chat.account.AccountManager
import core.common.ui.state.config.ConfigHolder
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@Route(path = "/home/home_tab")
class HomeTabActivity : BaseActivity() {

    /**
     * Stays null until onCreate, and every view access goes through safe calls, so view work
     * called before then does nothing.
     */
    private var binding: HomeTabBinding? = null

    /**
     * Resolved lazily by refreshCommonService on its second and later calls, then kept for the
     * activity's life.
     */
    private var commonService: IMainCommonService? = null
    /**
     * Fragment cache keyed by tab type (1, 2, 3 or 4), filled only by getOrCreateFragment;
     * onActivityResult and the tip helpers read key 1 to reach the recommend page.
     */
    private val fragmentMap = mutableMapOf<Int, BaseFragment>()

    // Tab type for each pager position
    private val types = arrayListOf(1, 2, 4, 3)

    /**
     * Currently selected tab type, with 0 meaning none was requested; it is overwritten by
     * initPager, selectFragment and selectTab and saved in onSaveInstanceState.
     */
    @JvmField
    @Autowired(name = "home_type")
    var homeType = 0

    @JvmField
    @Autowired(name = "second_type")
    var secondType = 0

    @JvmField
    @Autowired(name = "third_type")
    var thirdType = 0

    @JvmField
    @Autowired(name = "fourth_type")
    var fourthType = 0

    /**
     * Only tested for emptiness, in handleHomeIntent's notification path for tab type 2.
     */
    @JvmField
    @Autowired(name = "status_url")
    var statusUrl: String? = null

    @JvmField
    @Autowired(name = "from")
    var from: String? = null

    /**
     * Counts refreshCommonService calls so the first one can be skipped; as a Long it cannot
     * realistically overflow.
     */
    private var commonServiceUseCount = 0L
    /**
     * These three are set from a "web_corner" bundle in handleCornerIntent; cornerPushCount is
     * read later by the delayed corner tip helpers.
     */
    private var cornerPushType = 0
    private var cornerPushCount = 0
    private var cornerPushId = ""
    /**
     * Time in ms of the last back press that showed the exit hint; 0 makes the first press always
     * show it.
     */
    private var lastBackPressTime = 0L

    /**
     * One listener serves the me, upload, banner and search views, switching on view id; the base
     * class is given this activity's lifecycle.
     */
    private val clickListener: NoDoubleClickListener = object : NoDoubleClickListener(lifecycle) {
        override fun onNoDoubleClick(view: View) {
            when (view.id) {
                R.id.me_button -> {
                    // Request code 100 is what onActivityResult matches to pass the result on to
                    // the type 1 fragment.
                    ARouter.getInstance().build("/main/me")
                        .navigation(this@HomeTabActivity, 100)
                }

                R.id.upload_button -> {
                    ARouter.getInstance().build("/main/upload").navigation()
                }

                R.id.search_button -> {
                    ARouter.getInstance().build("/main/search").navigation()
                }

                R.id.banner_view -> {
                    // The banner opens the web page with GuideState's URL only when the network is
                    // up; offline it shows the login_required string instead.
                    if (NetworkUtils.isNetworkAvailable(view.context)) {
                        ARouter.getInstance().build("/main/web")
                            .withString("bannerhtmlurl", GuideState.getBannerHtmlUrl())
                            .navigation()
                    } else {
                        showToast(R.string.login_required)
                    }
                }
            }
        }
    }

    /**
     * Called from onResume and from onVisibleChanged(true). The first call only raises the
     * counter; from the second on, it resolves the service if needed and calls syncUserData.
     * Example: at launch onResume sees count 0 and skips, then count becomes 1; the next resume or
     * visibility change syncs.
     */
    private fun refreshCommonService() {
        // Skipped on the first call
        if (commonServiceUseCount > 0) {
            if (commonService == null) {
                commonService =
                    ARouter.getInstance().build("/main/common_service").navigation() as?
                            IMainCommonService
            }
            if (commonService != null) {
                commonService!!.syncUserData()
            }
        }
        commonServiceUseCount++
    }

    /**
     * Returns true only when the recommend service resolves and reports a save size above 0, in
     * which case the dialog is shown and the back press ends there. Dismiss keeps the activity
     * open, while exit dismisses and finishes it.
     */
    private fun showSaveDialog(): Boolean {
        val service = ARouter.getInstance().build("/recommend/service").navigation()
        if (service is IRecommendService) {
            val saveSize = service.getSaveSize()
            if (saveSize > 0) {
                val dialog = RecommendSaveDialog(this)
                dialog.setListener(object : RecommendSaveDialog.SaveDialogListener {
                    override fun onDismiss(dialog: Dialog?) {
                        dialog?.dismiss()
                    }

                    override fun onExit(dialog: Dialog?) {
                        dialog?.dismiss()
                        finish()
                    }
                })
                dialog.show(saveSize)
                return true
            }
        }
        return false
    }

    /**
     * Runs on each resume. A false "is_show_corner_taost" flag with a positive
     * "corner_total_count" means a badge count still to announce. Offline, the first MV may be
     * opened, or else tab 2 gets a status tip; online, tab 1 gets a recommend tip. After either,
     * the count is cleared and the flag set true, so the next resume takes the else branch. That
     * branch resets the launcher badge to 0 when the stored count is 0.
     */
    private fun showCornerToast() {
        if (!AccountManager.getInstance().getBoolean("is_show_corner_taost", true)) {
            val count = AccountManager.getInstance().getInt("corner_total_count", 0)
            if (count > 0) {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    val service = ARouter.getInstance().build("/create/mv/service").navigation()
                    if (service is IMvService) {
                        // Read synchronously before subscribing and captured by onNext below.
                        val mvCount = service.getMvCount()
                        // The list loads on the io scheduler, arrives on the main thread, and the
                        // subscription is tied to this activity's lifecycle through AutoDispose.
                        service.getMvList()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .`as`(
                                AutoDispose.autoDisposable(
                                    AndroidLifecycleScopeProvider.from(
                                        this
                                    )
                                )
                            )
                            .subscribe(object : Observer<List<MvDetailInfo>> {
                                // Holds the first item of the latest non-empty emission; an empty
                                // emission keeps the earlier value.
                                private var mvDetailInfo: MvDetailInfo? = null

                                override fun onSubscribe(d: Disposable) {
                                    // ignored
                                }

                                override fun onNext(t: List<MvDetailInfo>) {
                                    if (t.isNotEmpty()) {
                                        mvDetailInfo = t[0]
                                    }
                                    // Both a positive MV count and a first item are needed to open
                                    // make_mv with that item; otherwise tab 2 is selected and the
                                    // status tip with the badge count is posted 1200 ms later.
                                    if (mvCount > 0 && mvDetailInfo != null) {
                                        val postcard = ARouter.getInstance()
                                            .build("/main/make_mv")
                                        postcard.withSerializable("mvInfo", mvDetailInfo)
                                        postcard.navigation()
                                    } else {
                                        binding?.tabLayout?.setItemSelect(2)
                                        binding?.tabLayout?.postDelayed({
                                            showStatusTip(
                                                this@HomeTabActivity,
                                                count
                                            )
                                        }, 1200)
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    // ignored
                                }

                                override fun onComplete() {
                                    // ignored
                                }
                            })
                    }
                } else {
                    binding?.tabLayout?.setItemSelect(1)
                    binding?.tabLayout?.postDelayed({ showRecommendTips(this, count) }, 1200)
                }
                // Runs right after subscribing, without waiting for the list, so the count and
                // flag are reset even if onNext never fires.
                clearCornerCount()
                AccountManager.getInstance().putBoolean("is_show_corner_taost", true)
            }
        } else {
            val count = AccountManager.getInstance().getInt("corner_total_count", 0)
            if (count == 0) {
                CornerHelper.setCornerCount(this, 0)
            }
        }
    }

    private fun clearStatsOnExit() {
        StatsHelper.onExit()
    }

    /**
     * Looks in three places: first the cache, then the fragment manager under the tag
     * "android:switcher:<pager id>:<position>", and last it builds the fragment through the route
     * for the type. The result is cached in every case. Example: type 4 has position 2, so the
     * lookup tag is "android:switcher:<id>:2". If binding is null the id part of the tag reads
     * "null".
     */
    private fun getOrCreateFragment(type: Int): BaseFragment {
        val fragment = fragmentMap[type]
        if (fragment != null) {
            return fragment
        }
        val fragmentManager = supportFragmentManager
        // Reuse a fragment the pager has already restored
        var findFragment =
            fragmentManager.findFragmentByTag("android:switcher:${binding?.viewPager?.id}:${getTabPosition(type)}") as?
                    BaseFragment
        if (findFragment == null) {
            // Type 4 builds the management page, 3 the create tab, 2 the status saver, 1 the
            // recommend page, and any other type a recommend page without a log model. Each "as
            // BaseFragment" cast throws if the route does not yield a BaseFragment.
            findFragment = when (type) {
                4 -> ARouter.getInstance().build("/management/main")
                    .withSerializable(
                        "LOG_INFO_MODEL", this@HomeTabActivity.getLogInfoModel()
                    )
                    .navigation() as BaseFragment

                3 -> if (type == 3) {
                    ARouter.getInstance().build("/create/home_tab")
                        .withSerializable(
                            "LOG_INFO_MODEL", this@HomeTabActivity.getLogInfoModel()
                        )
                        .navigation() as BaseFragment
                } else {
                    ARouter.getInstance().build("/create/home_tab").navigation() as BaseFragment
                }

                2 -> {
                    val navigation = ARouter.getInstance().build("/status/saver").navigation()
                    (navigation as BaseFragment).arguments = intent.extras
                    if (type != 2) {
                        val args = navigation.arguments
                        if (args?.containsKey("LOG_INFO_MODEL") == true) {
                            navigation.arguments?.remove("LOG_INFO_MODEL")
                        }
                    }
                    navigation
                }

                1 -> ARouter.getInstance().build("/recommend/fragment")
                    .withSerializable(
                        "LOG_INFO_MODEL", this@HomeTabActivity.getLogInfoModel()
                    )
                    .navigation() as BaseFragment

                else -> ARouter.getInstance().build("/recommend/fragment").navigation() as BaseFragment
            }
        }
        fragmentMap[type] = findFragment
        return findFragment
    }

    /**
     * Inverse of getTypeAt: type 1 gives 0, 2 gives 1, 4 gives 2 and 3 gives 3; indexOf returns -1
     * for any type not in the list.
     */
    private fun getTabPosition(type: Int): Int {
        return types.indexOf(type)
    }

    /**
     * Called from onLazyLoad; it calls logout only if the route resolves to an IMainCommonService.
     */
    private fun notifyCommonService() {
        val service = ARouter.getInstance().build("/main/common_service").navigation()
        if (service is IMainCommonService) {
            service.logout()
        }
    }

    /**
     * Gives null for a null bundle, a missing key or an empty string, so callers only need to
     * compare against the expected value.
     */
    private fun getBundleString(bundle: Bundle?, key: String): String? {
        if (bundle != null) {
            val value = bundle.getString(key)
            if (!TextUtils.isEmpty(value)) {
                return value
            }
        }
        return null
    }

    /**
     * Valid for positions 0 to 3 only; the adapter supplies these, and others throw
     * IndexOutOfBoundsException.
     */
    private fun getTypeAt(position: Int): Int {
        return types[position]
    }

    /**
     * A positive homeType selects that tab directly. For type 2 opened from a notification with a
     * non-empty status URL, it first sets the status save size to 1. With no requested type and an
     * empty cache, it falls back to GuideState's default, and to 1 if that is not positive. With
     * no type and some fragments already cached, nothing changes.
     */
    private fun handleHomeIntent(intent: Intent?) {
        if (homeType > 0) {
            // The "from" value is read from the intent passed in here, not from the injected from
            // field.
            if (homeType == 2 && "notification" == intent?.getStringExtra(
                    "from"
                )
            ) {
                if (!statusUrl.isNullOrEmpty()) {
                    val service =
                        ARouter.getInstance().build("/status/data_service").navigation()
                    if (service is IStatusDataService) {
                        service.setSaveSize(1)
                    }
                }
            }
            binding?.tabLayout?.setItemSelect(homeType)
            selectFragment(homeType)
        } else if (getFragmentMap().isEmpty()) {
            homeType = GuideState.getDefaultHomeType()
            if (homeType <= 0) {
                homeType = 1
            }
            binding?.tabLayout?.setItemSelect(homeType)
            selectFragment(homeType)
        }
    }

    /**
     * Does nothing without an "IN_INTENT" bundle. Every such bundle is reported to LaunchStats,
     * but only type "web_corner" acts. With a positive push count, types 112 and 113 select tab 1
     * and post the recommend tip, 114 opens make_mv with the first MV, and 115 selects tab 2 and
     * posts the status tip. Any "web_corner" bundle then clears the stored count and sets the
     * flag, so showCornerToast on resume does not announce it again.
     */
    private fun handleCornerIntent(intent: Intent?) {
        val bundle = intent?.getBundleExtra("IN_INTENT") ?: return
        LaunchStats.report(bundle)
        if ("web_corner" == getBundleString(bundle, "type")) {
            cornerPushType = bundle.getInt("corner_push_type", 0)
            cornerPushCount = bundle.getInt("corner_push_count", 0)
            // A "web_corner" bundle must carry corner_push_id; the !! throws a
            // NullPointerException if it is absent.
            cornerPushId = bundle.getString("corner_push_id")!!
            if (cornerPushCount > 0 && (cornerPushType == 112 || cornerPushType == 113)) {
                binding?.tabLayout?.setItemSelect(1)
                binding?.tabLayout?.postDelayed({ showRecommendCornerTip(this) }, 1200)
            } else if (cornerPushCount > 0 && cornerPushType == 114) {
                // Unlike showCornerToast, this path does not check the MV count; a non-empty list
                // is enough to open make_mv.
                var mvDetailInfo: MvDetailInfo? = null
                val service = ARouter.getInstance().build("/create/mv/service").navigation()
                if (service is IMvService) {
                    service.getMvList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe(object : Observer<List<MvDetailInfo>> {
                            override fun onSubscribe(d: Disposable) {
                                // ignored
                            }

                            override fun onNext(t: List<MvDetailInfo>) {
                                if (t.isNotEmpty()) {
                                    mvDetailInfo = t[0]
                                    if (mvDetailInfo != null) {
                                        val postcard =
                                            ARouter.getInstance().build("/main/make_mv")
                                        postcard.withSerializable("mvInfo", mvDetailInfo)
                                        postcard.navigation()
                                    }
                                }
                            }

                            override fun onError(e: Throwable) {
                                // ignored
                            }

                            override fun onComplete() {
                                // ignored
                            }
                        })
                }
            } else if (cornerPushCount > 0 && cornerPushType == 115) {
                binding?.tabLayout?.setItemSelect(2)
                binding?.tabLayout?.postDelayed({ showStatusCornerTip(this) }, 1200)
            }
            clearCornerCount()
            AccountManager.getInstance().putBoolean("is_show_corner_taost", true)
        }
    }

    /**
     * homeType comes from saved state if there is any, else from the intent, else 1; a saved
     * bundle without the key also gives 1. Pages are built through getTypeAt and
     * getOrCreateFragment, so fragments that selectFragment created earlier are reused. A fresh
     * start handles the intent and corner bundle, while a restore only reselects the saved type.
     */
    private fun initPager(savedInstanceState: Bundle?) {
        val paramType =
            savedInstanceState?.getInt("home_type", 1)
                ?: intent?.getIntExtra(
                    "home_type",
                    1
                )
                ?: 1
        homeType = paramType
        initTabLayout()
        // A limit of 3 with four pages keeps every created page alive, and with user input off,
        // pages change only through setCurrentItem in selectTab.
        binding?.viewPager?.offscreenPageLimit = 3
        binding?.viewPager?.isUserInputEnabled = false
        binding?.viewPager?.adapter = object : HomePagerAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                val type = getTypeAt(position)
                return getOrCreateFragment(type)
            }
        }
        if (savedInstanceState == null) {
            handleHomeIntent(intent)
            handleCornerIntent(intent)
        } else {
            binding?.tabLayout?.setItemSelect(homeType)
            selectFragment(homeType)
        }
    }

    /**
     * Sets the shared loading, error and empty layouts in ConfigHolder for state views elsewhere
     * in the app.
     */
    private fun initStatsHooks() {
        ConfigHolder.loadingLayoutId = R.layout.view_loading
        ConfigHolder.errorLayoutId = R.layout.view_error
        ConfigHolder.emptyLayoutId = R.layout.view_empty
    }

    /**
     * Tab bar clicks go straight to selectTab, which, unlike selectFragment, does not pass intent
     * extras to the fragment.
     */
    private fun initTabLayout() {
        binding?.tabLayout?.bindLifecycle(this)
        binding?.tabLayout?.setOnItemClickListener(object :
            HomeTabLayout.OnItemClickListener {
            override fun onItemClick(type: Int) {
                selectTab(type)
            }
        })
    }

    /**
     * The banner is made visible and loaded only when GuideState has a non-empty image URL;
     * otherwise it keeps its layout visibility. The pager is set up after the click listeners.
     */
    private fun initHomeViews(savedInstanceState: Bundle?) {
        binding?.let { b ->
            b.meButton.setOnClickListener(clickListener)
            b.uploadButton.setOnClickListener(clickListener)
            val bannerView = b.bannerView
            bannerView.setOnClickListener(clickListener)
            val builtinUrl = GuideState.getBannerImageUrl()
            if (!TextUtils.isEmpty(builtinUrl)) {
                bannerView.visibility = View.VISIBLE
                AppGlideManager.with(this).load(builtinUrl).into(bannerView)
            }
            b.searchButton.setOnClickListener(clickListener)
        }
        initPager(savedInstanceState)
    }

    /**
     * Gets or creates the fragment for the type. If it is already added, the current intent extras
     * are passed on through newIntent. Then the tab and pager switch to it.
     */
    private fun selectFragment(type: Int) {
        homeType = type
        val fragment = getOrCreateFragment(type)
        if (fragment.isAdded) {
            fragment.newIntent(intent?.extras)
        }
        selectTab(type)
    }

    /**
     * Switches the pager without animation; a type missing from types gives position -1.
     */
    private fun selectTab(type: Int) {
        homeType = type
        binding?.tabLayout?.setItemSelect(type)
        binding?.viewPager?.setCurrentItem(getTabPosition(type), false)
    }

    /**
     * Writes only when the stored count is positive, and then resets both the stored count and the
     * launcher badge to 0; a zero count leaves the badge alone.
     */
    fun clearCornerCount() {
        val count = AccountManager.getInstance().getInt("corner_total_count", 0)
        if (count > 0) {
            AccountManager.getInstance().putInt("corner_total_count", 0)
            CornerHelper.setCornerCount(this, 0)
        }
    }

    override fun canSwipeBack(): Boolean {
        return false
    }

    /**
     * Every finish path, including the save dialog's exit, runs StatsHelper.onExit before the
     * activity finishes.
     */
    override fun finish() {
        clearStatsOnExit()
        super.finish()
    }

    fun getFragmentMap(): MutableMap<Int, BaseFragment> {
        return fragmentMap
    }

    /**
     * Only results for request code 100, which the me button starts, are forwarded, and only to
     * the type 1 fragment if it is cached.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && fragmentMap.isNotEmpty()) {
            val recommendFragment = fragmentMap[1]
            recommendFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Example: with lastBackPressTime at 0, the first press is more than 2000 ms after it, so the
     * hint shows and the time is recorded; a second press 1500 ms later goes on. On tab 1 a shown
     * save dialog stops the exit, and since the time is not reset, another press within the window
     * reaches the dialog again.
     */
    override fun onBackPressedSupport() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > 2000L) {
            showToast(R.string.press_back_again_exit)
            lastBackPressTime = currentTime
            return
        }
        if (homeType == 1 && showSaveDialog()) {
            return
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        // Use the pre-inflated layout if one is cached
        val cachedView = ViewProvider.getView(R.layout.home_tab.toString())
        binding = if (cachedView == null) {
            HomeTabBinding.inflate(layoutInflater)
        } else {
            HomeTabBinding.bind(cachedView)
        }
        setContentView(binding?.root)
        initHomeViews(savedInstanceState)
        initStatsHooks()
    }

    /**
     * Clears the recommend service cache after the activity is destroyed, if the route resolves.
     */
    override fun onDestroy() {
        super.onDestroy()
        val service = ARouter.getInstance().build("/recommend/service").navigation()
        if (service is IRecommendService) {
            service.clearCache()
        }
    }

    /**
     * notifyCommonService runs here, so the logout call happens whenever the base class fires
     * onLazyLoad.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        notifyCommonService()
    }

    /**
     * Only an intent with a non-zero home_type replaces the activity's intent and reselects the
     * tab. Corner handling runs for every new intent and returns early when there is no
     * "IN_INTENT" bundle.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && intent.getIntExtra("home_type", 0) != 0) {
            setIntent(intent)
            homeType = intent.getIntExtra("home_type", homeType)
            handleHomeIntent(intent)
        }
        handleCornerIntent(intent)
    }

    /**
     * Runs in this order on each resume: sync user data (skipped on the first call), then check
     * for a pending badge tip.
     */
    override fun onResume() {
        super.onResume()
        refreshCommonService()
        showCornerToast()
    }

    /**
     * initPager reads this back on recreation before it looks at the intent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("home_type", homeType)
    }

    override fun onVisibleChanged(isVisible: Boolean?) {
        super.onVisibleChanged(isVisible)
        if (isVisible == true) {
            refreshCommonService()
        }
    }

    /**
     * The helpers take the activity as a parameter. Each formats its string with the count as a
     * Long and shows a 3000 ms toast offset by 80 dp minus the status bar height.
     */
    companion object {

        /**
         * Before the toast, it refreshes the type 1 fragment through onRefreshData(null) if that
         * fragment is cached.
         */
        private fun showRecommendTips(activity: HomeTabActivity, count: Int) {
            val string = activity.resources.getString(R.string.video_recommend_tips)
            val str = String.format(string, count.toLong())
            val recommendFragment = activity.getFragmentMap()[1]
            recommendFragment?.onRefreshData(null)
            ToastUtils.getInstance().show(
                activity.lifecycle,
                activity,
                str,
                3000,
                0,
                ScreenUtils.dp2px(activity, 80) - ScreenUtils.getStatusBarHeight(activity)
            )
        }

        /**
         * Uses the cornerPushCount saved by handleCornerIntent instead of a passed-in count.
         */
        private fun showRecommendCornerTip(activity: HomeTabActivity) {
            val string = activity.resources.getString(R.string.video_recommend_tips)
            val str = String.format(string, activity.cornerPushCount.toLong())
            val recommendFragment = activity.getFragmentMap()[1]
            recommendFragment?.onRefreshData(null)
            ToastUtils.getInstance().show(
                activity.lifecycle,
                activity,
                str,
                3000,
                0,
                ScreenUtils.dp2px(activity, 80) - ScreenUtils.getStatusBarHeight(activity)
            )
        }

        /**
         * Unlike the recommend tips, this does not refresh any fragment.
         */
        private fun showStatusCornerTip(activity: HomeTabActivity) {
            val string = activity.resources.getString(R.string.video_status_tips)
            val str = String.format(string, activity.cornerPushCount.toLong())
            ToastUtils.getInstance().show(
                activity.lifecycle,
                activity,
                str,
                3000,
                0,
                ScreenUtils.dp2px(activity, 80) - ScreenUtils.getStatusBarHeight(activity)
            )
        }

        /**
         * Uses the activity's baseContext both for the toast and for measuring the offset.
         */
        private fun showStatusTip(activity: HomeTabActivity, count: Int) {
            val string = activity.resources.getString(R.string.video_status_tips)
            val str = String.format(string, count.toLong())
            ToastUtils.getInstance().show(
                activity.lifecycle,
                activity.baseContext,
                str,
                3000,
                0,
                ScreenUtils.dp2px(activity.baseContext, 80) - ScreenUtils.getStatusBarHeight(activity.baseContext)
            )
        }
    }
}
