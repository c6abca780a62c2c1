/*
 * Shows a bottom-sheet list of downloadable items for one subject, lets the user check rows one at
 * a time or all at once, and starts downloads for the checked rows. Rows arrive through two live
 * data holders on the shared DownloadListManager. One delivers a ready list. The other delivers
 * pages that are converted to DownloadBean rows, and each row is swapped for a stored bean with
 * the same resource id when one exists. Paging runs through the adapter's load-more module, which
 * calls requestData with the page number taken from the previous response. The selection lives in
 * totalSize, unableCount, selectable and the adapter's checkedList, which updateList, the two
 * select-all paths and the adapter's size listener keep in step.
 */
package com.galviza.downloader.fragment

import adapters.DownloadBottomAnalyzeAdapter
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.SDCardUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tn.lib.view.DefaultView
import com.tn.lib.widget.R.mipmap
import com.transsion.baselib.db.download.DownloadBean
import com.transsion.baselib.report.FirebaseAnalyticsManager
import com.transsion.baseui.R.style
import com.transsion.baseui.dialog.BaseDialog
import com.transsion.moviedetailapi.bean.Subject
import com.galviza.downloader.DownloadManagerApi
import com.galviza.downloader.R
import com.galviza.downloader.api.DownloadPageType
import com.galviza.downloader.manager.DownloadInterceptManager
import com.galviza.downloader.manager.DownloadEsHelper
import com.galviza.downloader.manager.StartDownloadHelper
import com.galviza.downloader.util.DownloadUtil
import com.galviza.downloader.viewmodel.DownloadListManager
import com.galviza.flow.event.AppScopeVMlProvider
import com.galviza.flow.event.FlowEventBus
import com.galviza.flow.event.sync.event.DownloadRefreshEvent
import databinding.FragmentBottomDialogDownloadAnaGroupBinding
import device.DeviceUtils
import downloadcore.DownloadManagerProvider
import extensions.viewGone
import extensions.viewShow
import format.ShowValueUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.galviza.utils.Logger
import com.talriza.chat.common.utils.NetworkUtils
import report.ReportManager
import toast.ToastHelper
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

class DownloadBottomAnalyzeGroupFragment :
    BaseDialog(R.layout.fragment_bottom_dialog_download_ana_group) {
    companion object Factory {
        /**
         * Builds the dialog with its inputs packed into arguments, which onCreate reads back under
         * the same keys; groupId and ops default to empty strings, so only pageFrom, lastPageFrom
         * and subject can be null.
         */
        fun newInstance(
            pageFrom: String?,
            lastPageFrom: String?,
            subject: Subject?,
            groupId: String = "",
            ops: String = ""
        ) = DownloadBottomAnalyzeGroupFragment()
            .apply {
                arguments = bundleOf(
                    "extra_page_from" to pageFrom,
                    "extra_last_page_from" to lastPageFrom,
                    "extra_subject" to subject,
                    "extra_group_id" to groupId,
                    "extra_ops" to ops,
                )
            }
    }

    /**
     * Both checks use plain equality, so a row counts as the same item only when its whole content
     * is equal; a changed bean is treated as a different item, not as an update of the old one.
     */
    class DownloadItemDiffCallback : DiffUtil.ItemCallback<DownloadBean>() {
        override fun areItemsTheSame(oldItem: DownloadBean, newItem: DownloadBean): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: DownloadBean, newItem: DownloadBean): Boolean {
            return oldItem == newItem
        }

    }

    /**
     * Number of rows whose stored bean is marked unable; the selection code adds it to
     * checkedList's size to decide whether every selectable row is checked.
     */
    private var unableCount = 0
    /**
     * Receives the checked count, the formatted size text and the first checked bean once a
     * download has been started.
     */
    private var selectListener: ((downloadCount: Int, sizeStr: String?, bean: DownloadBean) -> Unit)? =
        null
    private var binding: FragmentBottomDialogDownloadAnaGroupBinding? = null
    private lateinit var adapter: DownloadBottomAnalyzeAdapter
    private var pageFrom: String = ""
    private var lastPageFrom: String = ""
    private var subject: Subject? = null
    private var groupId: String? = null
    private var ops = ""
    /**
     * Page requested next; it starts at "1" and is replaced by the pager's nextPage from each
     * non-null response.
     */
    private var nextPage = "1"
    private var pageSize = 20
    private var hasMore = true
    /**
     * Mirrors the select-all indicator; while true, rows from newly loaded pages are checked and
     * counted as they arrive.
     */
    private var selectable = false
    /**
     * Byte total of the checked rows; the storage check and the download label both read it.
     */
    private var totalSize: Long = 0L
    private var totalSizeText: String? = ""
    /**
     * Scope for the background work of batched selection and post-download reporting; it is not
     * tied to the view lifecycle.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private val startDownloadHelper: StartDownloadHelper by lazy {
        StartDownloadHelper()
    }

    private val downloadManager by lazy {
        DownloadManagerProvider.getManager(Utils.getApp())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read here, before any view exists, so initView and observeData can already
        // use subject, pageFrom and groupId.
        setStyle(STYLE_NORMAL, style.BottomDialogTheme)
        pageFrom = arguments?.getString("extra_page_from") ?: ""
        lastPageFrom = arguments?.getString("extra_last_page_from") ?: ""
        subject = arguments?.getSerializable("extra_subject") as Subject?
        ops = arguments?.getString("extra_ops") ?: ""
        groupId = arguments?.getString("extra_group_id")
        // Adds the page context to the page-view log parameters; "type" is set to "2" for this
        // dialog.
        logViewConfig?.params?.put("page_from", pageFrom)
        logViewConfig?.params?.put("last_page_from", lastPageFrom)
        logViewConfig?.params?.put("subject_id", subject?.subjectId)
        logViewConfig?.params?.put("ops", ops)
        logViewConfig?.params?.put("type", "2")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.d("TAG", "onCreateDialog: ")
        val context = requireContext()
        // The window spans the full screen width and two thirds of the screen height, pinned to
        // the bottom with a half-dimmed background.
        return BottomSheetDialog(context, theme).apply {
            window?.setWindowAnimations(style.BaseBottomDialogAnimation)
            window?.run {
                setGravity(Gravity.BOTTOM)
                setDimAmount(0.5f)
                val layoutParams = attributes ?: WindowManager.LayoutParams()
                layoutParams.width = DeviceUtils.getWidth(context)
                layoutParams.height = getDialogHeight()
                setBackgroundDrawable(null)
                attributes = layoutParams
            }
        }
    }

    override fun onDestroy() {
        // Detaches both live data holders from the shared manager when this dialog goes away.
        DownloadListManager.getInstance().let {
            it.setAnalyzeLiveData(null)
            it.setDownloadListLiveData(null)
        }

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        observeData()
    }

    /**
     * The loading overlay stays up until either live data emits. The analyze list is passed as a
     * single page with no more to load. A page response either ends the list or is converted and
     * appended.
     */
    private fun observeData() {
        startLoading()
        DownloadListManager.getInstance().let {
            it.getAnalyzeListLiveData()?.observe(this) { list ->
                hideLoading()
                updateList(list, false)
            }
            it.getDownloadListLiveData()?.observe(this) { bean ->
                hideLoading()
                // A null response means no data for this request. With an empty list, the user
                // sees an empty view when online or an error view when offline. With rows already
                // shown, only the load-more footer is ended.
                if (bean == null) {
                    if (adapter.data.size == 0) {
                        if (NetworkUtils.isConnected()) {
                            showEmptyView()
                        } else {
                            showErrorView()
                        }
                        hasMore = false
                    } else {
                        if (adapter.loadMoreModule.isLoading) {
                            adapter.loadMoreModule.loadMoreFail()
                        }
                        adapter.loadMoreModule.loadMoreEnd()
                    }
                    return@observe
                }
                hasMore = true
                // Keeps the pager's next page for the following requestData call; a missing pager
                // resets it to "1".
                nextPage = bean.pager?.nextPage ?: "1"
                val list = DownloadUtil.dataToBean(
                    bean,
                    groupId,
                    pageFrom = pageFrom,
                    actId = lastPageFrom,
                    ops = ops,
                    bizTitle = subject?.title ?: ""
                )
                // The pager's hasMore flag decides whether load-more stays open; a missing pager
                // ends paging.
                updateList(list, bean.pager?.hasMore ?: false)
            }
        }
    }

    private fun showEmptyView() {
        adapter.setEmptyView(createEmptyView(requireContext()))
    }

    /**
     * Full-size placeholder with an image, a no-content text and a retry button; tapping retry
     * requests the current page again and hides the placeholder.
     */
    private fun createEmptyView(context: Context): View {
        val defaultView = DefaultView(context)
        defaultView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        defaultView.gravity = Gravity.CENTER
        defaultView.setDefaultImageViewVisibility(View.VISIBLE)
        defaultView.setDefaultImage(mipmap.ic_no_content)
        defaultView.setDescText(context.getString(com.tn.lib.widget.R.string.no_content))
        defaultView.setStyle(DefaultView.DefaultViewStyle.STYLE_IMAGE_DESC_BTN)
        defaultView.setBtnVisibility(View.VISIBLE)
        defaultView.setBtnText(context.getString(com.transsion.baseui.R.string.retry_text))
        defaultView.setBtnClickListener {
            requestData()
            defaultView.visibility = View.GONE
        }
        defaultView.setVisibility(View.VISIBLE)
        return defaultView
    }

    fun startLoading() {
        binding?.loadingLayout?.viewShow()
    }

    fun hideLoading() {
        binding?.loadingLayout?.viewGone()
    }

    /**
     * Hides the spinner, shows the no-network layout and (re)binds its retry text.
     */
    private fun showErrorView() {
        hideLoading()
        binding?.noNetworkLayout?.viewShow()
        binding?.tvRetry?.setOnClickListener {
            onRetryClick()
        }
    }

    /**
     * Retry does nothing while still offline; the no-network layout stays until requestData hides
     * it.
     */
    private fun onRetryClick() {
        if (NetworkUtils.isConnected()) {
            startLoading()
            requestData()
        }
    }

    /**
     * Appends one page of rows. An empty or null page only ends load-more. Otherwise work waits
     * until the view is started, each row is replaced by its stored bean when found, and the whole
     * list is re-indexed. With selection active, the new rows are also checked and the label is
     * refreshed.
     */
    private fun updateList(list: List<DownloadBean>?, hasMore: Boolean) {
        if (list.isNullOrEmpty()) {
            adapter.loadMoreModule.loadMoreEnd()
            return
        }
        val newList = ArrayList<DownloadBean>()
        // whenStarted suspends the block while the view is stopped, so the adapter and binding are
        // touched only while the view is visible.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.whenStarted {
                list.forEach { downloadBean ->
                    val esBean = DownloadEsHelper.getInstance().queryByResourceId(
                        downloadBean.resourceId ?: downloadBean.url
                    )
                    // While select-all is on, incoming rows are checked and their size is added to
                    // the running total. With two pages of 100 MB and 50 MB, the total becomes 150
                    // MB.
                    if (selectable) {
                        esBean?.setCheck(true)
                        downloadBean.setCheck(true)
                        totalSize += downloadBean.size ?: 0L
                    }
                    // A stored bean wins over the freshly parsed one, so its state is shown; only
                    // uploadBy is carried over from the new data.
                    if (esBean != null) {
                        esBean.setUploadBy(downloadBean.uploadBy)
                        newList.add(esBean)
                    } else {
                        newList.add(downloadBean)
                    }

                    // Only stored beans can raise unableCount; freshly parsed beans are never
                    // counted as unable here.
                    if (esBean?.isUnable == true) {
                        ++unableCount
                        Logger.d("downloadAna", "unableSize plus = $unableCount")
                    }
                }
                adapter.addData(newList)

                // Every row is re-indexed after each append: index is zero-based and resource
                // position is one-based, so the third row gets 2 and 3.
                adapter.data.forEachIndexed { index, downloadBean ->
                    downloadBean.setIndex(index)
                    downloadBean.setResourcePosition(index + 1)
                }
                logViewConfig?.isLoaded = true
                logViewConfig?.params
                    ?.put("size", newList.size.toString())
                // The loading state is completed before it is possibly ended, so the footer
                // settles into "end" when no pages remain.
                if (adapter.loadMoreModule.isLoading) {
                    adapter.loadMoreModule.loadMoreComplete()
                }
                if (!hasMore) {
                    adapter.loadMoreModule.loadMoreEnd()
                }
                // Rows added while select-all is on join checkedList directly, and the label shows
                // the new total.
                if (selectable) {
                    adapter.checkedList.addAll(newList)
                    totalSizeText = ShowValueUtil.getSizeText(totalSize, 1)
                    binding?.tvDownload?.text = "${getString(R.string.str_download)} · $totalSizeText"
                }
            }
        }
    }


    /**
     * Binds the views, sizes the list, creates the adapter and wires the close, select-all and
     * download actions.
     */
    private fun initView(view: View) {
        binding = FragmentBottomDialogDownloadAnaGroupBinding.bind(view)
        binding?.run {
            ivClose.setOnClickListener { onCloseClick() }
            val rvLayoutParams = recyclerView.layoutParams
            // The list is kept shorter than the dialog by 114dp.
            rvLayoutParams?.height = getDialogHeight() - SizeUtils.dp2px(114f)
            recyclerView.layoutManager = LinearLayoutManager(context)
            val newAdapter = DownloadBottomAnalyzeAdapter(ArrayList(), pageFrom, subject?.subjectId, subject?.subjectType)
            // Without a subject, requestData has no id to ask for, so paging is turned off
            // entirely.
            if (subject == null) {
                newAdapter.loadMoreModule.apply {
                    isAutoLoadMore = false
                    isEnableLoadMore = false
                }
            } else {
                newAdapter.loadMoreModule.apply {
                    isAutoLoadMore = true
                    isEnableLoadMore = true
                    // Load-more fires when the user scrolls within two rows of the end.
                    preLoadNumber = 2
                    setOnLoadMoreListener {
                        onLoadMoreRequested(newAdapter)
                    }
                }
            }
            newAdapter.setDiffCallback(DownloadItemDiffCallback())
            adapter = newAdapter
            recyclerView.adapter = adapter
            // Called by the adapter when single-row checks change the selected size. A zero size
            // resets the label and indicator. Otherwise the indicator is on only when checked plus
            // unable rows cover every row, e.g. 8 checked and 2 unable of 10.
            adapter.setOnSizeChangeListener { size, isSelectedAll ->
                totalSize = size
                if (size == 0L) {
                    binding?.tvDownload?.text = getString(R.string.str_download)
                    binding?.ivSelectAll?.isSelected = false
                } else {
                    totalSizeText = ShowValueUtil.getSizeText(totalSize, 1)
                    binding?.tvDownload?.text =
                        "${getString(R.string.str_download)} · $totalSizeText"
                    binding?.ivSelectAll?.isSelected =
                        (adapter.checkedList.size + unableCount) == adapter.data.size
                }
            }
            tvSelectAll.setOnClickListener {
                toggleSelectAll()
            }
            ivSelectAll.setOnClickListener {
                onSelectCheckClick()
            }
            btnDownload.setOnClickListener {
                onDownloadButtonClick()
            }
        }
    }

    private fun onSelectCheckClick() {
        toggleSelectAll()
    }

    /**
     * Flips the indicator and applies it to every row; lists of more than 30 rows are processed
     * off the main thread in steps.
     */
    private fun toggleSelectAll() {
        // Returns when every row is unable, and also on an empty list, since 0 >= 0.
        if (unableCount >= adapter.data.size) return
        val selectAll = binding?.ivSelectAll ?: return
        selectAll.isSelected = !selectAll.isSelected
        selectable = selectAll.isSelected

        if (adapter.data.size > 30) {
            selectAllInBatches(selectAll.isSelected)
        } else {
            selectAll(selectAll.isSelected)
        }
    }

    /**
     * The checks run in order: network, then selection, then an interception check that calls
     * onDownload only if it lets the download proceed.
     */
    private fun onDownloadButtonClick() {
        if (!NetworkUtils.isConnected()) {
            ToastHelper.show(com.tn.lib.widget.R.string.no_network)
            return
        }
        // When every row is unable, the selection is emptied, so the empty-selection toast below
        // is shown.
        if (unableCount >= adapter.data.size) {
            adapter.checkedList.clear()
        }
        if (adapter.checkedList.isEmpty()) {
            ToastHelper.show(R.string.download_unselected_tips)
            return
        }
        // With no host activity or no subject, the click does nothing.
        activity?.let {
            subject?.let { s ->
                DownloadInterceptManager.getInstance()
                    .interceptCheck(it, s) {
                        //执行下载
                        onDownload()
                    }
            }
        }
    }

    /**
     * When offline, the footer is marked failed 500 ms after the toast, so the user can tap to
     * retry.
     */
    private fun onLoadMoreRequested(newAdapter: DownloadBottomAnalyzeAdapter) {
        if (NetworkUtils.isConnected()) {
            requestData()
        } else {
            ToastHelper.show(com.tn.lib.widget.R.string.no_network)
            newAdapter.recyclerView.postDelayed(Runnable {
                finishLoadMore(
                    newAdapter
                )
            }, 500)
        }
    }

    private fun finishLoadMore(newAdapter: DownloadBottomAnalyzeAdapter) {
        newAdapter.loadMoreModule.loadMoreFail()
    }

    /**
     * Asks the shared manager for the next page; the answer arrives through the download list live
     * data observed in observeData.
     */
    private fun requestData() {
        if (NetworkUtils.isConnected()) {
            binding?.noNetworkLayout?.viewGone()
            DownloadListManager.getInstance()
                .also { manager ->
                    manager.requestGroupList(
                        subject?.subjectId,
                        nextPage,
                        pageSize,
                        subject?.title
                    )
                }
        } else {
            showErrorView()
        }
    }

    /**
     * Checks or unchecks a snapshot of all rows on the IO scope and refreshes the adapter in
     * blocks of 30 with 100 ms pauses. A covering overlay is shown until the result is applied on
     * the main thread.
     */
    private fun selectAllInBatches(selectAll: Boolean) {
        binding?.selectLoadingLayout?.viewShow()
        adapter.checkedList.clear()
        val list = mutableListOf<DownloadBean>()
        // The rows are copied first, so pages appended while the loop runs are not walked.
        list.addAll(adapter.data)
        val batchSize = 30
        val delayTime = 100L
        val downloadBeans = list
        val totalItems = downloadBeans.size

        scope.launch {
            var totalSize = 0L
            var startPosition = 0
            val checked = ArrayList<DownloadBean>()

            downloadBeans.forEachIndexed { index, downloadBean ->
                downloadBean.setCheck(selectAll)
                if (selectable && downloadBean.isUnable != true) {
                    totalSize += downloadBean.size ?: 0L
                    checked.add(downloadBean)
                }

                // Block boundaries: for 70 rows, the ranges 0–29 and 30–59 are refreshed here and
                // 60–69 in the final branch. For 60 rows, the last index closes a full block, so
                // the final branch is not reached.
                if ((index + 1) % batchSize == 0) {
                    // 更新UI
                    withContext(Dispatchers.Main) {
                        adapter.notifyItemRangeChanged(startPosition, batchSize)
                    }
                    // 延迟一段时间
                    delay(delayTime)
                    startPosition = index + 1
                } else if (index == totalItems - 1) {
                    // 最后一批数据更新UI
                    withContext(Dispatchers.Main) {
                        // Refreshes the rows left after the last full block, from startPosition to
                        // the end.
                        val remainingItems = totalItems - startPosition
                        adapter.notifyItemRangeChanged(startPosition, remainingItems)
                    }
                    // 延迟一段时间
                    delay(delayTime)
                }

            }
            // Select-all and deselect-all both recount the unable rows, which later all-selected
            // checks add to checkedList's size.
            unableCount = downloadBeans.count { it.isUnable == true }
            this@DownloadBottomAnalyzeGroupFragment.totalSize = totalSize
            // The checked rows join checkedList even when the fragment is no longer added; only
            // the label and overlay updates are skipped then.
            withContext(Dispatchers.Main) {
                adapter.checkedList.addAll(checked)
                if (!isAdded || isDetached || isRemoving) return@withContext
                if (selectAll) {
                    totalSizeText = ShowValueUtil.getSizeText(totalSize, 1)
                    binding?.tvDownload?.text = "${getString(R.string.str_download)} · $totalSizeText"
                } else {
                    binding?.tvDownload?.text = (getString(R.string.str_download))
                }
                binding?.selectLoadingLayout?.viewGone()
            }
        }
    }

    /**
     * Same result as the batched path, done in one pass with a full refresh. When deselecting,
     * selectable is false, so nothing is collected and the total becomes 0.
     */
    private fun selectAll(selectAll: Boolean) {
        adapter.checkedList.clear()
        var totalSize = 0L
        adapter.data.forEach {
            it.setCheck(selectAll)
            // Unable rows still get the check flag but are left out of the total and of
            // checkedList.
            if (selectable && it.isUnable != true) {
                totalSize += it.size ?: 0L
                adapter.checkedList.add(it)
            }
        }
        unableCount = adapter.data.count { it.isUnable == true }
        adapter.notifyDataSetChanged()
        this@DownloadBottomAnalyzeGroupFragment.totalSize = totalSize
        if (selectAll) {
            totalSizeText = ShowValueUtil.getSizeText(totalSize, 1)
            binding?.tvDownload?.text = "${getString(R.string.str_download)} · $totalSizeText"
        } else {
            binding?.tvDownload?.text = (getString(R.string.str_download))
        }
    }

    private fun onCloseClick() {
        dismiss()
    }

    /**
     * Restores the download button views and asks the download manager, on a background
     * dispatcher, to remove the tasks for the checked rows.
     */
    private fun removeAllTask() {
        binding?.downloadMask?.viewGone()
        binding?.ivDownload?.viewShow()
        binding?.tvDownload?.viewShow()
        binding?.downloadProgress?.viewGone()
        CoroutineScope(Dispatchers.Default).launch {
            downloadManager.removeAllTasks(adapter.checkedList)
        }
    }

    /**
     * Starts downloads for checked rows, then does reporting and notifying.
     */
    private fun onDownload() {
        // The storage helper shows its own toast, so a plain return is enough here.
        if (hasInsufficientStorage(totalSize)) {
            return
        }
        // While the batched selection is still running, checkedList is incomplete, so the download
        // is refused.
        if (binding?.selectLoadingLayout?.visibility == View.VISIBLE) {
            return
        }
        Logger.d("downloadAna", "onDownload ")
        binding?.downloadMask?.viewShow()
        binding?.ivDownload?.viewGone()
        binding?.tvDownload?.viewGone()
        binding?.downloadProgress?.viewShow()
        // Each checked row gets a new random task id before the download is handed over, so the
        // click report and the task share that id.
        for (resource in adapter.checkedList) {
            val taskId = UUID.randomUUID().toString()
            resource.setTaskId(taskId)
            reportDownloadClick(
                null,
                pageFrom,
                resource.subjectId,
                resource.postId,
                ops,
                resource.resourceId,
                taskId
            )
        }
        downloadManager.download(adapter.checkedList)
        startDownloadHelper.startDownload(adapter.checkedList)
        // A snapshot is taken so the background reporting loop walks a fixed list even if
        // checkedList changes later.
        val checkedBeans = ArrayList(adapter.checkedList)
        scope.launch {
            for (downloadBean in checkedBeans) {
                val isMultiresolution = downloadBean.isMultiresolution
                DownloadManagerApi.getInstance().reportMultiHlsResourceShowEvent(
                    subjectId = downloadBean.subjectId,
                    resourceId = downloadBean.resourceId,
                    isChasingDrama = downloadBean.isSeries,
                    episodesCount = downloadBean.totalEpisode,
                    is18Resource = isMultiresolution,
                    multiDefinitionResource = downloadBean.isMultiresolution
                )
            }
            // Only the series page broadcasts a refresh event; without a subject, isSeries falls
            // back to true.
            if (pageFrom == DownloadPageType.SERIES.pageName) {
                withContext(Dispatchers.Main) {
                    AppScopeVMlProvider.getApplicationScopeViewModel(FlowEventBus::class.java).postEvent(
                        DownloadRefreshEvent::class.java.name, DownloadRefreshEvent(
                            subjectId = subject?.subjectId,
                            resourceId = subject?.resourceDetector?.resourceId,
                            isAddTask = true,
                            isSeries = subject?.isSeries ?: true
                        ), 0L
                    )
                }
            }
        }
        // The listener is called after a delay that grows by 100 ms per full 20 rows: 10 rows wait
        // 300 ms, 45 rows wait 500 ms.
        binding?.downloadProgress?.postDelayed({
            notifyDownloadListener()
        }, 300 + 100 * (adapter.checkedList.size / 20).toLong())
    }

    /**
     * Passes the checked count, size text and first checked bean to the listener; nothing happens
     * with no selection or no listener.
     */
    private fun notifyDownloadListener() {
        if (adapter.checkedList.isEmpty()) return
        selectListener?.let {
            it(adapter.checkedList.size, totalSizeText, adapter.checkedList[0])
        }
    }

    /**
     * Two thirds of the screen height in integer pixels: 2400 gives 2400 - 800 = 1600.
     */
    private fun getDialogHeight(): Int {
        val displayMetrics = resources.displayMetrics
        val height = displayMetrics.heightPixels
        return height - height / 3
    }

    private fun hasInsufficientStorage(totalSize: Long): Boolean {
        // External and internal free space are added together as the available total.
        val storageAvailableSize = SDCardUtils.getExternalAvailableSize() + SDCardUtils.getInternalAvailableSize()
        val remain = DownloadManagerProvider.getManager(Utils.getApp())?.getPendingSize() ?: 0L
        // Bytes still pending in the download manager count against the space. With 1.5 GB
        // selected, 0.5 GB pending and 2 GB free, 2 >= 2 blocks the download.
        if (totalSize + remain >= storageAvailableSize) {
            ToastHelper.show(com.transsion.baseui.R.string.insufficient_storage_available)
            return true
        }
        return false
    }

    /**
     * Replaces any earlier listener; notifyDownloadListener reads it.
     */
    fun setSelectListener(listener: (downloadCount: Int, sizeStr: String?, downloadBean: DownloadBean) -> Unit) {
        selectListener = listener
    }

    /**
     * Sends one download_click event to the app's report manager with page and resource context,
     * and a smaller Firebase event with only the resource and subject ids.
     */
    private fun reportDownloadClick(
        eventKey: String?,
        pageFrom: String?,
        subjectId: String?,
        postId: String?,
        ops: String?,
        resourceId: String?,
        taskId: String
    ) {
        val params = HashMap<String, String?>()
        params["page_from"] = pageFrom
        params["subject_id"] = subjectId
        params["post_id"] = postId
        params["ops"] = ops
        params["resource_id"] = resourceId
        params["task_id"] = taskId
        // A null eventKey falls back to "download_click", which onDownload always relies on by
        // passing null.
        ReportManager.reportEvent(
            eventKey ?: "download_click",
            "download_click",
            params
        )
        val bundle = Bundle()
        bundle.putString("resource_id", resourceId)
        bundle.putString("subject_id", subjectId)
        FirebaseAnalyticsManager.logEvent("download_click", bundle)
    }
}
