/*
 * Shows a paged, vertical list of sticker packs, scoped by the routed identifier, and lets the
 * user open a pack's details or download it and add it to WhatsApp. onCreate injects the route
 * extra, builds the view model, then wires the paging adapter, whose load states drive the
 * spinner, the empty view and footer retries. Download progress, ready packs and list updates
 * arrive as LiveData from the view model. A ready pack is saved and handed to addToWhatsApp, and a
 * successful add refreshes the whitelist flag on the matching row. Impressions are logged once per
 * pack identifier while the page stays visible, and a main-thread poll covers rows that were
 * visible before any scroll.
 */
package com.lannetro.whatsappsticker

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.lannetro.statistics.open.StatisticsEvent
import com.lannetro.statistics.open.StatisticsSdk
import com.lannetro.whatsappsticker.adapter.StickerPackListAdapter
import com.lannetro.whatsappsticker.bean.StickerPack
import com.lannetro.whatsappsticker.bean.StickerPackage
import com.lannetro.whatsappsticker.store.StickerPackStore
import com.lannetro.whatsappsticker.viewmodel.StickerPackListViewModel
import com.talriza.chat.base.net.NetworkMonitor
import com.talriza.chat.common.app.AppContextHolder
import com.talriza.chat.common.paging.LoadStateFooterAdapter
import com.talriza.chat.common.stat.EventChannels
import com.talriza.chat.common.widget.DownloadProgressDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import lib.ui.list.exposure.tracker.ExposureScrollListener

@Route(path = "/wasticker/list")
class StickerPackListActivity : BaseStickerActivity() {
    private var recyclerView: RecyclerView? = null
    private var adapter: StickerPackListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var loadingIcon: ImageView? = null
    /**
     * Latest states from the adapter's load-state flow. The fling handler and the connectivity
     * observer read it to tell whether the last append failed. It is null until the first
     * emission.
     */
    private var loadState: CombinedLoadStates? = null
    private var emptyView: TextView? = null
    private var gestureDetector: GestureDetector? = null
    
    @JvmField
    @Autowired(name = "identifier")
    var identifier: String? = null
    
    private var progressDialog: DownloadProgressDialog? = null
    /**
     * Set by a view model list update and cleared by the next finished refresh that has rows, so
     * the list jumps to the top once per update.
     */
    private var scrollToTop = false
    private var viewModel: StickerPackListViewModel? = null
    /**
     * Identifiers already logged as impressions during this visit. It is created on first use,
     * emptied when the page is hidden and dropped in onDestroy. While it is empty, the polling
     * handler keeps rescheduling itself.
     */
    private var seenIdentifiers: MutableList<String>? = null
    /**
     * Main-looper handler for the impression poll. restartPolling creates it on first use and
     * onDestroy releases it.
     */
    private var handler: Handler? = null
    /**
     * The same instance is added to the list in initView and removed in onDestroy. It reports
     * positions to trackItemImpression.
     */
    private val scrollTracker by lazy {
        ExposureScrollListener(0.5f, { position, _ -> trackItemImpression(position) }, false, true)
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    
    private fun onEmptyRetryClick(view: View) {
        adapter?.refresh()
    }

    
    /**
     * The cancel button and a dialog cancel (registered in showProgressDialog) take the same path:
     * stop the download in the view model, then close the dialog.
     */
    private fun onProgressCancelClick(view: View) {
        viewModel?.cancelDownload()
        hideProgressDialog()
    }

    
    private fun onProgressDismissed(dialog: DialogInterface) {
        viewModel?.cancelDownload()
        hideProgressDialog()
    }

    private fun initView() {
        adapter = StickerPackListAdapter(itemListener, PackDiffCallback())
        findViewById<View>(R.id.back).setOnClickListener { onBackClick(it) }
        
        // The footer follows the packs in a ConcatAdapter, so its position equals the pack count.
        // The fling handler depends on this.
        val concatAdapter = adapter?.withLoadStateFooter(LoadStateFooterAdapter {
            adapter?.retry()
        })
        
        layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        
        // The !! requires onCreate to assign recyclerView before calling initView.
        recyclerView!!.apply {
            layoutManager = this@StickerPackListActivity.layoutManager
            adapter = concatAdapter
        }
        recyclerView?.addOnScrollListener(scrollTracker)
        
        loadingIcon = findViewById(R.id.loading)
        
        lifecycleScope.launch {
            adapter?.loadStateFlow?.collectLatest { states ->
                loadState = states
                // A refresh that ends, with or without an error, hides the spinner. After a 200 ms
                // pause, the empty view appears if no packs loaded. collectLatest cancels that
                // pause when a newer state arrives, so only the latest state decides.
                if (states.refresh is LoadState.NotLoading || states.refresh is LoadState.Error) {
                    hideLoading()
                    delay(200)
                    val currentAdapter = adapter
                    if (currentAdapter != null) {
                        // For example, a failed refresh with zero items ends on the empty view,
                        // and tapping that view calls refresh.
                        if (currentAdapter.itemCount <= 0) {
                            showEmptyView()
                        } else {
                            hideEmptyView()
                            if (scrollToTop) {
                                scrollToTop = false
                                layoutManager?.scrollToPosition(0)
                            }
                        }
                    }
                } else if (states.refresh is LoadState.Loading) {
                    showLoading()
                }
            }
        }
        lifecycleScope.launch {
            // The view model must already be set by initViewModel; otherwise the ?. chain yields
            // null and no data is ever submitted.
            viewModel?.pagedPacks(identifier)?.collectLatest { pagingData ->
                adapter?.submitData(pagingData)
            }
        }
    }

    private val itemListener = object : StickerPackListAdapter.ItemListener {
        override fun onAddClick(sticker: StickerPack?) {
            sticker?.let {
                // Remembered so that AddPackReporter can report the same pack once the add
                // finishes.
                selectedPack = it
                viewModel?.download(it)
            }
        }

        override fun onItemClick(sticker: StickerPack?) {
            sticker?.let { trackEmojiClick(it) }
            val intent = Intent(this@StickerPackListActivity, StickerPackDetailsActivity::class.java)
            intent.putExtra("show_up_button", true)
            intent.putExtra("sticker_pack", sticker as Parcelable)
            // Request code 6 is matched in onActivityResult, which reads the returned
            // "sticker_pack" extra.
            startActivityForResult(intent, 6)
        }
    }

    private var selectedPack: StickerPack? = null

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(StickerPackListViewModel::class.java)
        // A finished download is first saved to StickerPackStore and then offered to WhatsApp.
        // onAddToWhatsAppResult later reads this same LiveData value back.
        viewModel?.readyPack()?.observe(this, Observer { sticker ->
            lifecycleScope.launch {
                StickerPackStore.save(sticker)
                addToWhatsApp(sticker.identifier, sticker.name)
            }
        })
        viewModel?.downloadProgress()?.observe(this, Observer { progress ->
            val percent = progress.second
            if (percent == 100 || percent == -1) {
                hideProgressDialog()
                return@Observer
            }
            showProgressDialog()
            progressDialog?.setProgress(percent)
        })
        viewModel?.packListUpdates()?.observe(this, Observer { stickers ->
            scrollToTop = true
            adapter?.refresh()
        })
    }

    /**
     * Copies the pack's whitelist flag into the matching row of the adapter's current snapshot.
     * The flag is read from the sticker after the whitelist check has been launched.
     */
    private fun onAddResultSync(sticker: StickerPack?) {
        if (sticker == null) return
        val whitelisted = lifecycleScope.async {
            WhitelistCheck.isWhitelisted(this@StickerPackListActivity, sticker.identifier)
        }
        lifecycleScope.launch {
            sticker.setIsWhitelisted(whitelisted.await())
        }
        // forEachIndexed is inline, so the return leaves onAddResultSync at the first row whose
        // identifier matches. Only that row is rebound. Snapshot rows can be null placeholders.
        adapter?.snapshot()?.forEachIndexed { index, stickerPackage ->
            if (sticker.identifier == stickerPackage?.identifier) {
                stickerPackage?.setIsWhitelisted(sticker.getIsWhitelisted())
                adapter?.notifyItemChanged(index)
                return
            }
        }
    }

    private fun showEmptyView() {
        // A ViewStub inflates only once, so the inflated text view is cached and reused on later
        // calls.
        if (emptyView == null) {
            val stub = findViewById<ViewStub>(R.id.empty_stub)
            emptyView = stub.inflate().findViewById(R.id.empty_text)
            emptyView?.setOnClickListener { onEmptyRetryClick(it) }
        }
        emptyView?.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        emptyView?.visibility = View.GONE
    }

    private fun showLoading() {
        val animation = AnimationUtils.loadAnimation(this, R.anim.rotate) as RotateAnimation
        // Repeats until hideLoading or onDestroy clears it.
        animation.repeatCount = Animation.INFINITE
        loadingIcon?.startAnimation(animation)
        loadingIcon?.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        loadingIcon?.clearAnimation()
        loadingIcon?.visibility = View.GONE
    }

    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = DownloadProgressDialog(this)
            progressDialog?.setOnCancelClickListener { onProgressCancelClick(it) }
            progressDialog?.setOnCancelListener { onProgressDismissed(it) }
        }
        progressDialog?.show()
    }

    private fun hideProgressDialog() {
        dismissProgressDialog(false)
    }

    /**
     * Always dismisses the dialog. When success is true, it also reports the selected pack.
     */
    private fun dismissProgressDialog(success: Boolean) {
        progressDialog?.dismiss()
        if (success) {
            AddPackReporter.report(selectedPack, false, 0, 0)
        }
    }

    /**
     * Returns true if the identifier was already recorded. Otherwise it records the identifier and
     * returns false, so each identifier passes only once per visit.
     */
    private fun markIdentifierSeen(identifier: String): Boolean {
        val set = seenIdentifiers ?: mutableListOf<String>().also { seenIdentifiers = it }
        if (set.contains(identifier)) {
            return true
        }
        seenIdentifiers?.add(identifier) == true
        return false
    }

    private fun restartPolling() {
        if (handler == null) {
            handler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    // Polls every 300 ms while the page is visible. It stops once any impression
                    // is recorded, because the scroll listener handles later rows.
                    if (10 != msg.what || !isPageVisible) return
                    // Keep checking visible items until at least one impression has been recorded
                    val ids = seenIdentifiers
                    if (ids != null && ids.isNotEmpty()) return
                    scrollTracker.checkExposure(recyclerView)
                    handler?.sendEmptyMessageDelayed(10, 300)
                }
            }
        }
        // Removing pending messages first leaves a single poll queued and restarts its 300 ms
        // countdown.
        handler?.removeMessages(10)
        handler?.sendEmptyMessageDelayed(10, 300)
    }

    private fun trackImpression(sticker: com.lannetro.whatsappsticker.bean.StickerPackage, position: Int) {
        // Packs with no identifier, and identifiers already seen this visit, produce no event.
        val pkgId = sticker.identifier ?: return
        if (markIdentifierSeen(pkgId)) return
        
        val event = StatisticsEvent().apply {
            setEventName("impression_emoji")
            setEventType(4)
            val params = HashMap<String, String>()
            params["emoji_set_id"] = pkgId
            setParams(params)
            
            val eventParams = HashMap<String, String>()
            // With getPageId returning 25, page_id is "25", and previous_page_id is the SDK user
            // property stored under the key "25".
            eventParams["page_id"] = getPageId().toString()
            eventParams["previous_page_id"] = StatisticsSdk.INSTANCE.getUserProperty(getPageId().toString())
            setPageInfo(eventParams)
        }
        StatisticsSdk.INSTANCE.add(event)
        // The same event goes to the statistics SDK and, by name only, to both event channels.
        EventChannels.logPrimary(AppContextHolder.get(), event.getEventName(), null)
        EventChannels.logSecondary(AppContextHolder.get(), event.getEventName(), null)
    }

    private fun trackItemImpression(position: Int) {
        // Positions at or past the pack count, such as the footer, are ignored. A null placeholder
        // in the snapshot is skipped.
        if (position < 0 || position >= adapter?.itemCount!!) return
        val sticker = adapter?.snapshot()?.get(position) ?: return
        trackImpression(sticker, position)
    }

    /**
     * Builds the same event shape as trackImpression, named click_emoji. It logs on every click,
     * without the seen-identifier check.
     */
    private fun trackEmojiClick(sticker: StickerPack) {
        val pkgId = sticker.identifier ?: return
        val event = StatisticsEvent().apply {
            setEventName("click_emoji")
            setEventType(4)
            val params = HashMap<String, String>()
            params["emoji_set_id"] = pkgId
            setParams(params)
            
            val eventParams = HashMap<String, String>()
            eventParams["page_id"] = getPageId().toString()
            eventParams["previous_page_id"] = StatisticsSdk.INSTANCE.getUserProperty(getPageId().toString())
            setPageInfo(eventParams)
        }
        StatisticsSdk.INSTANCE.add(event)
        EventChannels.logPrimary(AppContextHolder.get(), event.getEventName(), null)
        EventChannels.logSecondary(AppContextHolder.get(), event.getEventName(), null)
    }

    override fun logPageType(): Int = 0

    override fun hasOwnTitleBar(): Boolean = true

    override fun getPageId(): Int = 25

    private class PackDiffCallback : DiffUtil.ItemCallback<com.lannetro.whatsappsticker.bean.StickerPackage>() {
        override fun areItemsTheSame(oldItem: com.lannetro.whatsappsticker.bean.StickerPackage, newItem: com.lannetro.whatsappsticker.bean.StickerPackage): Boolean {
            return oldItem.identifier == newItem.identifier
        }

        override fun areContentsTheSame(oldItem: com.lannetro.whatsappsticker.bean.StickerPackage, newItem: com.lannetro.whatsappsticker.bean.StickerPackage): Boolean {
            // Contents always compare equal, so DiffUtil never rebinds a row whose identifier
            // persists across pages. Whitelist changes rely on the notifyItemChanged call in
            // onAddResultSync.
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before initView, which passes identifier to pagedPacks.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_sticker_pack_list)
        recyclerView = findViewById(R.id.recycler_view)
        // The view model must exist before initView starts collecting its paged flow.
        initViewModel()
        initView()
        
        gestureDetector = GestureDetector(this, object : GestureDetector.OnGestureListener {
            override fun onDown(e: MotionEvent): Boolean = false
            override fun onShowPress(e: MotionEvent) {}
            override fun onSingleTapUp(e: MotionEvent): Boolean = false
            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false
            override fun onLongPress(e: MotionEvent) {}
            
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // An upward fling onto the footer after a failed page load retries it
                if (velocityY < -500f && loadState?.append is LoadState.Error) {
                    // For example, with 20 packs the footer sits at position 20. A fully visible
                    // position 20 means the failed footer is on screen, so the fling retries the
                    // append.
                    val lastVisible = layoutManager?.findLastCompletelyVisibleItemPosition()
                    val totalCount = adapter?.itemCount
                    if (totalCount != null && lastVisible == totalCount) {
                        adapter?.retry()
                    }
                }
                return false
            }
        })
        
        // When connectivity emits true while the last append had failed, the append is retried.
        // AutoDispose ends the subscription with the activity's lifecycle.
        NetworkMonitor.observeConnectivity()
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<Boolean>(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : io.reactivex.Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {}
                
                override fun onNext(t: Boolean) {
                    val isLoaded = t
                    if (isLoaded && loadState?.append is LoadState.Error) {
                        adapter?.retry()
                    }
                }
                
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    override fun onPageVisibilityChanged() {
        super.onPageVisibilityChanged()
        // Becoming visible restarts the poll. Becoming hidden forgets seen identifiers, so the
        // next visit logs impressions again.
        if (isPageVisible) {
            restartPolling()
        } else {
            seenIdentifiers?.clear()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch is fed to the detector first, its result is ignored, and normal dispatch
        // continues unchanged.
        gestureDetector?.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onAddToWhatsAppResult(success: Boolean) {
        super.onAddToWhatsAppResult(success)
        if (success) {
            // This is the pack last posted by readyPack. If none was posted, it is null and
            // onAddResultSync returns at once.
            val pack = viewModel?.readyPack()?.value
            onAddResultSync(pack)
            viewModel?.onPackAdded(pack?.identifier)
            AddPackReporter.report(selectedPack, false, 1, 1)
        } else {
            AddPackReporter.report(selectedPack, false, 1, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            onAddResultSync(data?.getParcelableExtra("sticker_pack"))
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The view model receives the new identifier. An extra that is absent sets it to null.
        identifier = intent?.getStringExtra("identifier")
        viewModel?.updateIdentifier(identifier)
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingIcon?.clearAnimation()
        seenIdentifiers?.clear()
        seenIdentifiers = null
        // Pending poll messages are removed before the handler is dropped, so no poll runs after
        // destruction.
        handler?.removeMessages(10)
        handler?.removeCallbacksAndMessages(null)
        handler = null
        recyclerView?.removeOnScrollListener(scrollTracker)
    }

    companion object
}
