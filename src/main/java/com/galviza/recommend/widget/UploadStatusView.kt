/*
 * Shows a banner that tracks a background upload. Callers pass UploadVideoEvent objects to
 * updateUploadStatus, which picks the failed, succeeded or in-progress layout from the event's
 * status; for failure and success it also schedules message 1 on h five seconds later. show
 * registers an activity-result listener and gets a ShareController through ARouter, and dismiss
 * unregisters the listener. The share icons appear only in the success layout. Remote URLs are
 * handed straight to the controller, while local paths first go through checkPath on an IO thread.
 * afVideoInfo is the item every share click reads; it is set by updateProfile or by a success
 * event.
 */
package com.galviza.recommend.widget

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.galviza.recommend.R
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.lannetro.common.main.service.IShareService
import com.lannetro.common.main.service.IUploadVideoService
import com.lannetro.common.main.service.ShareController
import com.lannetro.common.main.service.ShareObserver
import com.lannetro.common.main.service.ShareObserverHelper
import com.lannetro.common.me.bean.AfVideoInfo
import com.lannetro.common.me.bean.ProfileInfo
import com.lannetro.common.video.AfPhotoInfo
import com.lannetro.common.video.UploadVideoEvent
import com.talriza.chat.common.utils.ContentUriProvider
import com.talriza.chat.common.utils.FileUtils
import com.talriza.chat.common.utils.NetworkUtils
import com.talriza.chat.base.util.NoDoubleClickListener
import com.talriza.chat.common.utils.ScreenUtils
import com.talriza.chat.common.util.ToastUtils
import com.talriza.chat.glide.ImageLoader
import com.talriza.chat.widget.BaseDialogView
import com.talriza.chat.widget.RoundOutlineProvider
import com.talriza.chat.widget.YuanProgressBar
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import me.yokeyword.fragmentation.SupportActivity

/**
 * State lives across calls: the last event, the share target and the controller. Child views are
 * bound once in initView, while the three share icons are created only on the first success.
 */
class UploadStatusView : BaseDialogView {

    /**
     * The refresh click re-sends this event's uploadVideoInfo, and showUploading switches layouts
     * only when this is non-null.
     */
    private var eventBeanUploadVideo: UploadVideoEvent? = null
    /**
     * Replaced by updateProfile and by each success event, so whichever came last is what gets
     * shared.
     */
    private var afVideoInfo: AfVideoInfo? = null
    /**
     * Stays null until show runs with a SupportActivity host; until then share clicks do nothing
     * because every call on it is null-safe.
     */
    private var mShareController: ShareController? = null

    private lateinit var statusIv: ImageView
    private lateinit var progressBar: YuanProgressBar
    private lateinit var progressTv: TextView
    private lateinit var errIv: ImageView
    private lateinit var refreshIv: ImageView
    private lateinit var downloadStatusTv: TextView
    private lateinit var downloadStatusTipsTv: TextView
    private lateinit var downloadStatusTipsLl: LinearLayout
    /**
     * Created together with insIv and fbIv, so a null check on this one stands for all three.
     */
    private var whatAppIv: ImageView? = null
    private var insIv: ImageView? = null
    private var fbIv: ImageView? = null

    // forwards activity results to the share controller
    val mActivityResultCallback: SupportActivity.ActivityResultListener =
        SupportActivity.ActivityResultListener { requestCode, resultCode, data ->
            mShareController?.onActivityResult(requestCode, resultCode, data)
        }

    /**
     * One shared NoDoubleClickListener for the banner, its icons and the share icons, all routed
     * into onClickView.
     */
    private val onClickListener = object : NoDoubleClickListener() {
        override fun onNoDoubleClick(v: View) {
            onClickView(v)
        }
    }

    /**
     * Only onDownload does any work, passing download progress to ShareObserverHelper; success,
     * cancel, failure and dismiss are ignored.
     */
    var shareObserver: ShareObserver = object : ShareObserver {

        override fun onShareSuccess(shareTo: Int) {
        }

        override fun onShareCancel(shareTo: Int) {
        }

        override fun onShareFailed(shareTo: Int) {
        }

        override fun onDismissDialog() {
        }

        override fun onDownload(shareTo: Int, progress: Int, path: String?) {
            ShareObserverHelper.handleDownload(this, shareTo, progress, path)
        }
    }

    /**
     * Each constructor ends in initView, so every lateinit child is bound before any update method
     * can touch it.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    /**
     * On SDK 24 and up, checks whether ContentUriProvider can build a URI for the file under the
     * package's ".fileprovider" authority. If that throws, the file is copied into the directory
     * FileUtils.getAppDir returns for createType, and the copy's absolute path is emitted instead.
     * Otherwise the input path passes through unchanged. The work sits inside map, so the caller's
     * subscribeOn decides which thread does the copy.
     */
    private fun checkPath(filePath: String, createType: Int): Observable<String> {
        return Observable.just(filePath)
            .map { t: String ->
                var newPath = t
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        // The returned URI is discarded; the call only tests whether the provider
                        // accepts the file.
                        ContentUriProvider.getUriForFile(
                            activity!!,
                            activity!!.packageName + ".fileprovider", File(filePath)
                        )
                    } catch (e: Exception) {
                        val file = File(filePath)
                        val appDir = FileUtils.getAppDir(context, file, null, createType)
                        FileUtils.copyFile(file, appDir)
                        newPath = appDir.absolutePath
                    }
                }
                newPath
            }
    }


    /**
     * Resolves the "/main/share" route; if the result is not an IShareService, the earlier
     * controller (possibly null) is kept and returned.
     */
    private fun getShareController(act: FragmentActivity): ShareController? {
        val service = ARouter.getInstance().build("/main/share").navigation()
        if (service is IShareService) {
            mShareController = service.createShareForActivity(act)
        }
        return mShareController
    }

    private fun initView(context: Context) {
        setBackgroundColor(ContextCompat.getColor(context, R.color.black_90_p))
        LayoutInflater.from(context).inflate(R.layout.widget_recommend_upload_status, this)
        statusIv = findViewById<ImageView>(R.id.iv_upload_icon)!!
        progressBar = findViewById<YuanProgressBar>(R.id.pb_upload)!!
        progressTv = findViewById<TextView>(R.id.tv_progress)!!
        errIv = findViewById<ImageView>(R.id.iv_upload_err)!!
        refreshIv = findViewById<ImageView>(R.id.iv_upload_refresh)!!
        downloadStatusTv = findViewById<TextView>(R.id.tv_upload_status)!!
        downloadStatusTipsTv = findViewById<TextView>(R.id.tv_upload_status_tips)!!
        downloadStatusTipsLl = findViewById<LinearLayout>(R.id.ll_tips)!!

        // Clips the banner to rounded 4dp corners through its outline, which needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            outlineProvider = RoundOutlineProvider(ScreenUtils.dp2px(context, 4))
            clipToOutline = true
        }

        statusIv.setOnClickListener(onClickListener)
        refreshIv.setOnClickListener(onClickListener)
        // Clicks on the banner itself reach onClickView but match no branch, so they are swallowed
        // rather than passed to views behind it.
        this.setOnClickListener(onClickListener)

        this.setLayoutParams(
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        val padding = ScreenUtils.dp2px(context, 8)
        // The params set just above are ConstraintLayout.LayoutParams, a MarginLayoutParams
        // subclass, so this cast succeeds.
        val marginParams = layoutParams as? ViewGroup.MarginLayoutParams
        // The top margin adds the status bar height so the banner starts below the status bar.
        marginParams?.topMargin = padding + ScreenUtils.getStatusBarHeight(context)
        marginParams?.marginStart = padding
        marginParams?.marginEnd = padding
    }

    /**
     * Unregistering before super.show removes the listener from any activity held from an earlier
     * show, so repeated shows do not pile up registrations.
     */
    override fun show(activity: Activity) {
        unregisterActivityResultCallback()
        super.show(activity)
        // Only SupportActivity hosts get the result listener and a share controller.
        if (activity is SupportActivity) {
            (activity as SupportActivity).registerActivityResultCallback(mActivityResultCallback)
            getShareController(activity as FragmentActivity)
        }
    }

    private fun unregisterActivityResultCallback() {
        if (activity is SupportActivity) {
            (activity as SupportActivity).unregisterActivityResultCallback(mActivityResultCallback)
        }
    }

    /**
     * Sets the share target from a profile; a later success event overwrites it.
     */
    fun updateProfile(profile: ProfileInfo) {
        afVideoInfo = AfVideoInfo.getAfVideoInfo(profile)
    }

    fun updateUploadStatus(eventBeanUploadVideo: UploadVideoEvent) {
        this.eventBeanUploadVideo = eventBeanUploadVideo
        // The thumbnail path is stored in the icon's tag, so repeated progress events for the same
        // file do not reload the image.
        val picFile = eventBeanUploadVideo.uploadVideoInfo?.picFile
        if (picFile != null) {
            val load = statusIv.tag
            if (load == null || !TextUtils.equals(picFile, load as String)) {
                statusIv.tag = picFile
                ImageLoader.load(statusIv, picFile)
            }
        }
        // Status -1 means failure and 0 means success; any other value is treated as in progress,
        // using event.progress.
        when (eventBeanUploadVideo.status) {
            -1 -> {
                showDownloadErr(eventBeanUploadVideo)
                // Removing the pending message first restarts the 5000 ms countdown, so a newer
                // event replaces the old timer instead of adding a second one.
                h.removeMessages(1)
                h.sendEmptyMessageDelayed(1, 5000)
            }
            0 -> {
                //上传成功显示成功 5 秒后自动消失
                afVideoInfo = AfVideoInfo().apply {
                    setCreationId(eventBeanUploadVideo.getCreationId())
                    creationType = eventBeanUploadVideo.uploadVideoInfo.creationType
                    val uploadVideoInfo = eventBeanUploadVideo.uploadVideoInfo
                    // For creationType 1, the first photo's path becomes the URL; any other type
                    // uses the video file. An empty photo list leaves the URL unset.
                    if (uploadVideoInfo.creationType == 1) {
                        // image
                        val infoList = uploadVideoInfo.photoInfoList
                        if (!infoList.isNullOrEmpty()) {
                            setUrl((infoList[0] as AfPhotoInfo).path)
                        }
                    } else {
                        setUrl(uploadVideoInfo.videoFile)
                    }
                }

                showDownloadSuccess()
                h.removeMessages(1)
                h.sendEmptyMessageDelayed(1, 5000)
            }
            else -> {
                showUploading(eventBeanUploadVideo.progress)
            }
        }
    }

    /**
     * Unregisters before delegating to super.dismiss, mirroring show.
     */
    override fun dismiss() {
        unregisterActivityResultCallback()
        super.dismiss()
    }

    fun onClickView(v: View?) {
        when {
            v == null -> {
                return
            }
            v == refreshIv -> {
                // The refresh icon is visible only in the failure layout; this guard drops clicks
                // at any other time.
                if (refreshIv.visibility == View.GONE) {
                    return
                }
                // Without a network, the upload is not restarted and a toast is shown instead.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    val service = ARouter.getInstance().build("/main/upload_service").navigation()
                    (service as IUploadVideoService).uploadVideo(
                        context.applicationContext,
                        eventBeanUploadVideo?.uploadVideoInfo,
                        false
                    )
                } else {
                    ToastUtils.getInstance().showToast(context, R.string.base_network_unavailable)
                }
            }
            v == whatAppIv -> {
                afVideoInfo?.let {
                    val url = it.getUrl()
                    // URLs starting with "http" are shared as afVideoInfo. Any other non-null URL
                    // is treated as a local path, run through checkPath on an IO thread, and the
                    // resulting path is shared as a file on the main thread.
                    if (url != null && url.startsWith("http")) {
                        mShareController?.shareToWhatsApp(afVideoInfo, shareObserver)
                    } else {
                        // Without an activity there is no lifecycle to bind the work to, so the
                        // click is dropped.
                        val act = activity ?: return
                        url?.run {
                            val creationType = it.creationType
                            checkPath(this, creationType)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(act as ComponentActivity)))
                                .subscribe {
                                    mShareController?.shareFileToWhatsApp(
                                        it,
                                        creationType,
                                        shareObserver
                                    )
                                }
                        }
                    }
                }

            }
            // Same flow as the WhatsApp branch, using the Instagram share methods.
            v == insIv -> {
                afVideoInfo?.let {
                    val url = it.getUrl()
                    if (url != null && url.startsWith("http")) {
                        mShareController?.shareToInstagram(afVideoInfo, shareObserver)
                    } else {
                        val act = activity ?: return
                        url?.run {
                            val creationType = it.creationType
                            checkPath(this, creationType)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(act as ComponentActivity)))
                                .subscribe {
                                    mShareController?.shareFileToInstagram(
                                        it,
                                        creationType,
                                        shareObserver
                                    )
                                }
                        }
                    }
                }
            }
            v == fbIv -> {
                // Facebook always receives afVideoInfo directly, whether its URL is remote or
                // local.
                mShareController?.shareToFacebook(afVideoInfo, shareObserver)
            }
        }
    }

    /**
     * Failure layout: progress is hidden, the error texts and the retry icon are shown, and any
     * share icons are taken out of the tips row.
     */
    private fun showDownloadErr(event: UploadVideoEvent) {
        progressBar.visibility = GONE
        progressTv.visibility = GONE
        downloadStatusTv.visibility = VISIBLE
        downloadStatusTipsTv.visibility = VISIBLE
        errIv.visibility = VISIBLE
        refreshIv.visibility = VISIBLE

        downloadStatusTv.text = context.getString(R.string.base_post_failed)
        downloadStatusTipsTv.text = context.getString(R.string.base_upload_title_network_error_tip)

        // Runs only once the icons exist; removeView on a view that is not a child of the row
        // leaves the row unchanged.
        whatAppIv?.run {
            downloadStatusTipsLl.removeView(whatAppIv)
            downloadStatusTipsLl.removeView(insIv)
            downloadStatusTipsLl.removeView(fbIv)
        }
    }

    /**
     * Success layout: only the status text stays, and the share icons take the place of the tips
     * text.
     */
    private fun showDownloadSuccess() {
        progressBar.visibility = GONE
        progressTv.visibility = GONE
        downloadStatusTv.visibility = VISIBLE
        downloadStatusTipsTv.visibility = GONE
        errIv.visibility = GONE
        refreshIv.visibility = GONE

        downloadStatusTv.text = context.getString(R.string.base_upload_success)
        downloadStatusTipsTv.text = ""

        // The icons are created once and reused across later success events.
        if (whatAppIv == null) {
            whatAppIv = ImageView(context)
            insIv = ImageView(context)
            fbIv = ImageView(context)
        }
        // The icons are added only when detached, either the first time or after a failure or
        // uploading layout removed them, so repeated success events never add duplicates.
        if (whatAppIv?.parent == null) {
            val padding = ScreenUtils.dp2px(context, 8)
            val size = ScreenUtils.dp2px(context, 24)
            val params = LinearLayout.LayoutParams(
                size,
                size
            ).apply {
                // Each icon is a 24dp square followed by an 8dp gap.
                marginEnd = padding
            }
            whatAppIv?.setImageResource(R.drawable.ic_app_whatsapp)
            insIv?.setImageResource(R.drawable.ic_app_instagram)
            fbIv?.setImageResource(R.drawable.ic_app_facebook)

            whatAppIv?.setOnClickListener(onClickListener)
            insIv?.setOnClickListener(onClickListener)
            fbIv?.setOnClickListener(onClickListener)

            downloadStatusTipsLl.addView(whatAppIv, params)
            downloadStatusTipsLl.addView(insIv, params)
            downloadStatusTipsLl.addView(fbIv, params)
        }
    }

    /**
     * In-progress layout: progress and tips are shown, and the error, retry and share icons are
     * cleared.
     */
    private fun showUploading(progress: Int) {
        // With no stored event, the layout is left as it is and only the progress values below
        // change.
        if (eventBeanUploadVideo != null) {
            progressBar.visibility = VISIBLE
            progressTv.visibility = VISIBLE
            downloadStatusTv.visibility = VISIBLE
            downloadStatusTipsTv.visibility = VISIBLE

            downloadStatusTv.text = context.getString(R.string.base_upload_tip)
            downloadStatusTipsTv.text = context.getString(R.string.base_upload_content_tip)
            errIv.visibility = GONE
            refreshIv.visibility = GONE
            whatAppIv?.run {
                downloadStatusTipsLl.removeView(whatAppIv)
                downloadStatusTipsLl.removeView(insIv)
                downloadStatusTipsLl.removeView(fbIv)
            }
        }
        // The value is written as given; for example, 42 sets the bar to 42 and the text to "42%".
        progressBar.setProgress(progress)
        progressTv.text = "$progress%"
    }
}
