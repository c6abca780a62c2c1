package com.lannetro.home.widget

import android.animation.Animator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.lannetro.common.status.service.IStatusDataService
import com.lannetro.home.HomeResources
import com.lannetro.home.HomeViewIds
import com.lannetro.home.databinding.HomeLayoutGuideBinding
import com.lannetro.home.databinding.HomeLayoutTabBinding
import com.lannetro.home.config.GuideState
import com.talriza.chat.common.utils.ScreenUtils
import io.reactivex.Observer
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 首页底部tab栏
 */
class HomeTabLayout(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), View.OnClickListener {

    companion object {
        private const val TYPING_TIMEOUT = 1
    }

    interface OnItemClickListener {
        fun onItemClick(itemId: Int)
    }

    private lateinit var tabBinding: HomeLayoutTabBinding
    private var guideBinding: HomeLayoutGuideBinding? = null
    private var currentTabView: TextView? = null
    private var itemClickListener: OnItemClickListener? = null
    private var disposable: Disposable? = null

    private var enabled = true
    private var statusCode = 0
    private var statusDisposable: Disposable? = null
    private var badgeCount = 0
    private var lastUnread = 0
    private var selectedItem = -1
    private val statusDataServiceLazy = lazy {
        RouterManager.provideService<IStatusDataService>(IStatusDataService::class.java.name)
    }
    private val statusDataService: IStatusDataService by statusDataServiceLazy

    private var animatingIcon: ImageView? = null
    private val statusListener = object : IStatusDataService.Listener {
        override fun onStatusUpdated(statusSize: Int, unread: Int) {
            // Badge changes only once a positive size is known and the unread count actually
            // changed; counts above 99 show as "99+".
            if (statusCode > 0 && lastUnread != unread) {
                lastUnread = unread
                if (!isStatusSelected() && unread > 0) {
                    tabBinding.unreadBadge.text = if (unread > 99) "99+" else unread.toString()
                    tabBinding.unreadBadge.visibility = View.VISIBLE
                } else {
                    hideBadge()
                }
            }
        }
    }

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                TYPING_TIMEOUT -> {
                    refreshStatusSize()
                }
            }
        }
    }

    private val iconResIds = arrayOf(
        HomeResources.statusIconOn,
        HomeResources.statusIconOff
    )

    init {
        inflateLayout(context)
        // Registration waits for the main-thread queue, so the lazy service is first resolved
        // there, not during construction.
        tabBinding.root.post { statusDataService.addListener(statusListener) }
    }

    private fun inflateLayout(context: Context) {
        tabBinding = HomeLayoutTabBinding.inflate(LayoutInflater.from(context), this)
    }

    private fun isStatusSelected(): Boolean {
        return selectedItem == 2
    }
    private var iconAnimator: ValueAnimator? = null

    private fun startBounceAnimation() {
        val target = tabBinding.statusIconBack
        // Pivoting on the bottom edge keeps the icon's base in place while scaleY shrinks it.
        target.pivotY = target.height.toFloat()
        target.pivotX = target.pivotY /2
        // With a single value the animator runs from 0 up to 250 over 250 ms, so animatedValue
        // roughly tracks elapsed milliseconds.
        iconAnimator = ValueAnimator.ofInt(250).also {
            it.duration = 250
            it.interpolator = AccelerateDecelerateInterpolator()
            it.addUpdateListener { animator ->
                val percentage = (animator.animatedValue as Int).let { value ->
                    if (value < 83) {
                        value.toFloat() / 83f
                    } else {
                        (167 - (value - 83)).toFloat() / 167f
                    }
                } * 0.2f
                tabBinding.countText.translationY = tabBinding.statusIconBack.height * percentage
                tabBinding.statusIconBack.scaleY = 1 - percentage
            }
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The pending count is cleared only if the mine tab is selected when the
                    // bounce ends.
                    if (selectedItem == 4) {
                        resetStatus()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            it.start()
        }
        // The guide is checked as the bounce starts, not after it ends.
        showGuide()
    }
    private var moveAnimator: ValueAnimator? = null

    private fun startFlyAnimation(x: Int, y: Int) {
        // An x of 0 is treated as no origin, and nothing animates.
        if (x == 0) return
        val endPoint = Point(x, y)
        moveAnimator?.cancel()
        tabBinding.countText.visibility = View.INVISIBLE
        tabBinding.countText.post {

            // The position is measured only once, after layout via post; an x of 0 is taken to
            // mean not measured yet.
            if (locationInWindow[0] == 0) {
                tabBinding.countText.getLocationInWindow(locationInWindow)
            }
            // Window coordinates include the status bar, so its height is taken off y.
            val startPoint = Point(locationInWindow[0],
                locationInWindow[1] - ScreenUtils.getStatusBarHeight(context))
            // Control point sits one third of the way from the end towards the start horizontally
            // and 80 dp above the end, so the path arcs upward. For example, end (300, 1000) and
            // start (0, 1500) give control (200, 1000 - 80dp).
            val controlPoint = Point(
                endPoint.x + (startPoint.x - endPoint.x) / 3,
                endPoint.y - ScreenUtils.dp2px(context, 80)
            )
            val evaluator = BezierEvaluator(controlPoint)
            tabBinding.countText.visibility = View.VISIBLE
            // Runs from the caller's point (x, y) back to countText's own position, so the count
            // appears to fly into the tab.
            moveAnimator = ValueAnimator.ofObject(evaluator, endPoint, startPoint).also {
                it.addUpdateListener {
                    val point = it.animatedValue as Point
                    // Scale follows raw play time, not the interpolated fraction. It starts at
                    // 0.05, reaches 1.0 at about 361 ms of the 400 ms run, and ends near 1.10.
                    val scale = it.currentPlayTime * 100f / it.duration / 95f + 0.05f
                    tabBinding.countText.scaleX = scale
                    tabBinding.countText.scaleY = scale
                    tabBinding.countText.x = point.x.toFloat()
                    tabBinding.countText.y = point.y.toFloat()
                }
                it.duration = 400
                it.interpolator = AccelerateDecelerateInterpolator()
                it.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        startBounceAnimation()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })
                it.start()
            }
        }
    }

    /**
     * 二次贝塞尔曲线
     */
    inner class BezierEvaluator(private val controlPoint: Point) : TypeEvaluator<Point> {
        /**
         * Quadratic Bezier: (1-t)²·start + 2t(1-t)·control + t²·end per axis, truncated to Int.
         */
        override fun evaluate(fraction: Float, startValue: Point, endValue: Point): Point {
            val leftFraction = 1f - fraction
            return Point(
                (leftFraction * leftFraction * startValue.x + 2 * fraction * leftFraction * controlPoint.x +
                        fraction * fraction * endValue.x).toInt(),
                (leftFraction * leftFraction * startValue.y + 2 * fraction * leftFraction * controlPoint.y +
                        fraction * fraction * endValue.y).toInt()
            )
        }
    }
    /**
     * Removing first keeps at most one pending timeout, so repeated calls restart the 15 s wait
     * instead of stacking.
     */
    private fun scheduleTimeout() {
        handler.removeMessages(TYPING_TIMEOUT)
        handler.sendEmptyMessageDelayed(TYPING_TIMEOUT, (15 * 1000).toLong())
    }

    /**
     * Fetches only while the size is unknown and no query is live. The result is stored without
     * touching the icon.
     */
    private fun loadStatusCount() {
        if (statusCode == 0) {
            if (statusDisposable == null || statusDisposable?.isDisposed == true) {
                statusDataService.observeStatusSize()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SingleObserver<Int> {
                        override fun onSubscribe(d: Disposable) {
                            statusDisposable = d
                        }

                        override fun onSuccess(code: Int) {
                            statusCode = code
                        }

                        override fun onError(e: Throwable) {
                        }
                    })
            }
        }
    }

    /**
     * With no known size, any in-flight query is dropped and a fresh one updates the icon when it
     * arrives; a known size is used directly.
     */
    private fun refreshStatusSize() {
        val size = statusCode
        if (size == 0) {
            if (statusDisposable != null && statusDisposable?.isDisposed == false) {
                statusDisposable?.dispose()
            }
            statusDataService.observeStatusSize()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Int> {
                    override fun onSubscribe(d: Disposable) {
                        statusDisposable = d
                    }

                    override fun onSuccess(code: Int) {
                        statusCode = code
                        updateStatusIcon(statusCode)
                    }

                    override fun onError(e: Throwable) {
                        scheduleTimeout()
                    }
                })
        } else {
            updateStatusIcon(size)
        }
    }

    /**
     * Only a size of 0 does anything here. It toggles the icon, hides the badge and re-arms the 15
     * s timeout, so the icon keeps flipping every 15 s while there is no status.
     */
    private fun updateStatusIcon(size: Int) {
        // 没有状态时切换图标提示
        if (size == 0) {
            switchStatusIcon(tabBinding.ivStatus)
            hideBadge()
            scheduleTimeout()
        }
    }

    private fun switchStatusIcon(view: ImageView?) {
        animatingIcon = view
        view?.let {
            it.animate().cancel()
            // Shrinks to 0.3 and fades out over 300 ms, swaps the image while invisible, then
            // grows back over another 300 ms.
            it.animate().scaleX(0.3f).scaleY(0.3f).alpha(0f).setDuration(300)
                .withEndAction {
                    if (view == tabBinding.ivStatus) {
                        val tag = view.getTag(HomeViewIds.iconTagKey)
                        // Tag alternates 0 and 1; an icon with no tag yet goes to 1.
                        setStatusIcon(it, if (tag is Int) (tag + 1) % 2 else 1)
                    }
                    view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300).start()
                }
                .start()
        }
    }

    /**
     * index must be 0 or 1, the only entries in iconResIds.
     */
    private fun setStatusIcon(imageView: ImageView, index: Int) {
        imageView.setImageResource(iconResIds[index])
        imageView.setTag(HomeViewIds.iconTagKey, index)
    }

    private fun hideBadge() {
        tabBinding.unreadBadge.visibility = View.GONE
    }

    private fun resetStatus() {
        badgeCount = 0
        tabBinding.countText.text = null
        tabBinding.countText.visibility = View.INVISIBLE
    }

    private val locationInWindow = IntArray(2)
    private fun showGuide() {
        //检查是否需要显示引导
        if (GuideState.shouldShowGuide()) {
            GuideState.setShouldShowGuide(false)
            if (guideBinding == null) {
                guideBinding = HomeLayoutGuideBinding.bind(tabBinding.guideStub.inflate())
            }
            tabBinding.highlightView.setBackgroundResource(HomeResources.highlightBackground)
            guideBinding?.let { binding ->
                binding.guideRoot.visibility = View.VISIBLE
                val lp = binding.guideArrow.layoutParams as FrameLayout.LayoutParams
                // Arrow margin is 1.5 × the highlight width minus 6 dp. For example, a width of 80
                // px gives 120 px − 6 dp.
                lp.marginEnd = tabBinding.highlightView.width / 2 * 3 - ScreenUtils.dp2px(context, 6)
                binding.guideArrow.layoutParams = lp
                binding.guideRoot.setOnClickListener { hideGuide() }
                // Pulses between 1.0 and 1.2 about its centre, 1.5 s each way, until hideGuide
                // clears it.
                val scaleAnimation = ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
                scaleAnimation.duration = 1500
                scaleAnimation.repeatCount = Animation.INFINITE
                scaleAnimation.repeatMode = Animation.REVERSE
                binding.guideArrow.startAnimation(scaleAnimation)
            }
        }
    }

    private fun hideGuide() {
        guideBinding?.let { binding ->
            binding.guideRoot.visibility = View.GONE
            binding.guideArrow.clearAnimation()
            removeView(binding.guideRoot)
        }
        // Resource 0 removes the highlight background.
        tabBinding.highlightView.setBackgroundResource(0)
    }

    fun bindLifecycle(lifecycle: LifecycleOwner) {
        tabBinding.tabHome.setOnClickListener(this)
        tabBinding.tabStatus.setOnClickListener(this)
        tabBinding.highlightView.setOnClickListener(this)
        tabBinding.tabMessage.setOnClickListener(this)
        statusDataService.observeStatusCount()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(value: Disposable) {
                    disposable = value
                }

                override fun onNext(t: Int) {
                    // Same guards as the listener, plus the status tab must not be showing; a
                    // count of 0 hides the badge.
                    if (statusCode > 0 && lastUnread != t && !isStatusSelected()) {
                        lastUnread = t
                        val badge = tabBinding.unreadBadge
                        if (t > 0) {
                            badge.text = if (t > 99) "99+" else t.toString()
                            badge.visibility = View.VISIBLE
                        } else {
                            badge.visibility = View.GONE
                        }
                    }
                }


                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                }
            })
        // Ties the timeout cycle and subscriptions to the owner: resume restarts, pause stops,
        // stop re-checks the network, destroy releases.
        lifecycle.lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume(owner: LifecycleOwner) {
                // 恢复状态
                resumeUpdates()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause(owner: LifecycleOwner) {
                // 暂停状态，这里一般不需要容许状态更新。
                pauseUpdates()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onStop(owner: LifecycleOwner) {
                refreshCompactMode()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy(owner: LifecycleOwner) {
                // 清理资源等
                releaseResources()
            }
        })
        loadStatusCount()
    }


    fun releaseResources() {
        animatingIcon?.apply { animate().cancel() }
        if (disposable != null && disposable?.isDisposed == false) {
            disposable?.dispose()
        }
        statusDataService.removeListener(statusListener)
        moveAnimator?.cancel()
        iconAnimator?.cancel()
    }

    /**
     * Stops the 15 s cycle and any in-flight size query.
     */
    fun pauseUpdates() {
        handler.removeMessages(TYPING_TIMEOUT)

        if (statusDisposable != null && statusDisposable?.isDisposed == false) {
            statusDisposable?.dispose()
        }
    }

    fun resumeUpdates() {
        // Asks for a refresh only when no unread count is known and the status tab is not showing;
        // the timeout is re-armed either way.
        if (lastUnread == 0 && !isStatusSelected()) {
            statusDataService.refreshStatuses()
        }
        scheduleTimeout()
    }


    fun refreshCompactMode() {
        // When offline off the status tab, lastUnread is reset so the next count, even an
        // unchanged one, updates the badge.
        enabled = ScreenUtils.isNetworkAvailable(context)
        if (!enabled && !isStatusSelected()) {
            lastUnread = 0
        }
    }

    // 1: 首页, 2: 状态, 3: 消息, 4: 我的
    override fun onClick(v: View) {
        // Unknown ids fall back to home (1); tapping mine also dismisses the guide.
        val itemId = when (v.id) {
            HomeViewIds.ITEM_HOME -> 1
            HomeViewIds.ITEM_MESSAGE -> 3
            HomeViewIds.ITEM_STATUS -> 2
            HomeViewIds.ITEM_MINE -> {
                hideGuide()
                4
            }
            else -> 1
        }
        if (itemId == selectedItem) {
            return
        }
        setItemSelect(itemId)
    }

    fun setItemSelect(itemId: Int) {
        // Repeats the onClick check so external callers cannot re-select the current tab and
        // re-fire the listener.
        if (selectedItem == itemId) return
        selectedItem = itemId
        // The previous label loses bold and its parent loses selection before currentTabView
        // moves.
        currentTabView?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        (currentTabView?.parent as? ViewGroup)?.setSelected(false)
        when (itemId) {
            3 -> currentTabView = tabBinding.messageLabel
            1 -> currentTabView = tabBinding.homeLabel
            2 -> {
                hideBadge()
                // Opening the status tab always shows icon index 0 and clears the badge.
                setStatusIcon(tabBinding.ivStatus, 0)
                currentTabView = tabBinding.statusLabel
            }

            4 -> {
                currentTabView = tabBinding.mineLabel
                // Opening mine clears any pending count text.
                resetStatus()
            }
        }
        scheduleTimeout()
        // The size is fetched only when landing on the status tab.
        if (isStatusSelected()) {
            loadStatusCount()
        }
        currentTabView?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        (currentTabView?.parent as? ViewGroup)?.setSelected(true)
        // Fired only on an actual change of tab.
        itemClickListener?.onItemClick(itemId)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.itemClickListener = onItemClickListener
    }
}
