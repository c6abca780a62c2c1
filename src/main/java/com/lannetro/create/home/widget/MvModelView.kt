/*
 * Custom ConstraintLayout card that inflates one of two item layouts, chosen by the alt_layout XML
 * attribute, and drives a pulsing scale on the make label plus an optional finger-guide Lottie
 * animation. When its context is an AppCompatActivity it registers itself as a lifecycle observer,
 * so ON_RESUME and window attach start the pulse while ON_PAUSE and detach stop it. The pulse runs
 * only after needAnimation has been set true, and scaleAnimation keeps it from being started
 * twice. The guide is inflated lazily from a ViewStub on the first showFingerGuide call and shown
 * only while a shared-preference flag is unset.
 */
package com.lannetro.create.home.widget

import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.airbnb.lottie.LottieAnimationView
import com.lannetro.create.R
import com.lannetro.create.util.SpUtils

class MvModelView : ConstraintLayout, LifecycleEventObserver {
    /**
     * Read from the attribute set before initViews runs, because it picks which layout is
     * inflated; stays false when no attribute set is given.
     */
    private var useAltLayout = false

    lateinit var mvIv: ImageView
    lateinit var mvTv: TextView
    lateinit var mMvMakeTv: TextView

    lateinit var mFingerVs: ViewStub
    /**
     * Stays null until showFingerGuide inflates the stub, so every use goes through a safe call.
     */
    var mLottieAnimationView: LottieAnimationView? = null

    /**
     * Must be true for startBigScaleAnimation to do anything; it starts false, so callers opt in
     * before resume or attach.
     */
    var needAnimation: Boolean = false
    /**
     * True while the pulse runs; start sets it and stop clears it, so repeated resume or attach
     * events do not start it again.
     */
    var scaleAnimation: Boolean = false
    /**
     * Built on the first start and reused afterwards; cancel leaves it ready to start again.
     */
    var bigScaleAnimation: ValueAnimator? = null

    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        0
    )

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        // Parsing happens before initViews so useAltLayout is set in time, and the finally block
        // recycles the TypedArray even if reading throws.
        attributeSet?.let{
            val typedArray = context.obtainStyledAttributes(it, R.styleable.MvModelView)
            try {
                useAltLayout = typedArray.getBoolean(R.styleable.MvModelView_alt_layout, false)
            } finally {
                typedArray.recycle()
            }
        }
        initViews(context)
    }

    /**
     * Used when the guide flag is already set: stops the Lottie view, drops its drawable and hides
     * it.
     */
    private fun resetLottieView() {
        mLottieAnimationView?.let {
            it.cancelAnimation()
            it.setImageDrawable(null)
            it.visibility = View.GONE
        }
    }

    private fun startBigScaleAnimation() {
        if (needAnimation && !scaleAnimation) {
            if (bigScaleAnimation == null) {
                // Example: over 1200 ms the scale goes linearly from 1.0 to 1.1, then REVERSE
                // brings it back to 1.0 over the next 1200 ms, repeating without end, so one full
                // pulse takes 2400 ms.
                bigScaleAnimation = ValueAnimator.ofFloat(1f, 1.1f).apply {
                    duration = 1200
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                    interpolator = LinearInterpolator()
                    addUpdateListener { valueAnimator ->
                        val scale = (valueAnimator.animatedValue as Float)
                        mMvMakeTv.setScaleX(scale)
                        mMvMakeTv.setScaleY(scale)
                    }
                }
            }
            scaleAnimation = true
            bigScaleAnimation?.start()
        }
    }

    /**
     * Cancels the pulse only when needAnimation is set, but always cancels the guide animation and
     * clears scaleAnimation so a later start can run.
     */
    private fun stopBigScaleAnimation() {
        if (needAnimation) {
            bigScaleAnimation?.cancel()
        }
        mLottieAnimationView?.cancelAnimation()
        scaleAnimation = false
    }

    /**
     * Pauses rather than cancels, so the Lottie view keeps its progress.
     */
    fun hideFingerGuide() {
        mLottieAnimationView?.let {
            it.visibility = View.GONE
            it.pauseAnimation()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                startBigScaleAnimation()
            }
            Lifecycle.Event.ON_PAUSE -> {
                stopBigScaleAnimation()
            }
            Lifecycle.Event.ON_DESTROY -> {
                // Removing the observer on ON_DESTROY keeps it from outliving the activity even if
                // the view is never detached.
                if (context is AppCompatActivity) {
                    (context as AppCompatActivity).lifecycle.removeObserver(this)
                }
            }
            else -> {
            }
        }
    }

    fun initViews(context: Context) {
        // Passing this as the root attaches the inflated layout under this view; the lookups below
        // need the IDs that layout contains.
        inflate(context, if (useAltLayout) R.layout.item_mv_model_gp else R.layout.item_mv_model, this)
        mvIv = findViewById(R.id.iv_mv)!!
        mvTv = findViewById(R.id.tv_mv_name)!!
        mMvMakeTv = findViewById(R.id.tv_make)!!
        mFingerVs = findViewById(R.id.vs_finger)!!
        mvTv.setSingleLine()
        mvTv.setMaxLines(1)
        mvTv.setEllipsize(TextUtils.TruncateAt.END);
        if (Build.VERSION.SDK_INT >= 21) {
            // Clips the children to the view's outline, a property that needs API 21 or higher.
            clipToOutline = true
        }
        if (context is AppCompatActivity) {
            (context as AppCompatActivity).lifecycle.addObserver(this)
        }
    }

    fun showFingerGuide() {
        // A missing or false MV_MODEL_GUIDE entry means the guide is shown; true means it is reset
        // and hidden.
        if (!SpUtils.getSharedPreferences().getBoolean("MV_MODEL_GUIDE", false)) {
            if (mLottieAnimationView == null) {
                // A ViewStub can be inflated only once, which the null check ensures; the Lottie
                // lookup runs on the view that inflate returns.
                mFingerVs.inflate().apply {
                    mLottieAnimationView = findViewById(R.id.lav_finger)
                }
            }
            mLottieAnimationView?.let {
                it.visibility = View.VISIBLE
                it.playAnimation()
            }
        } else {
            resetLottieView()
        }
    }

    /**
     * Registers with the activity lifecycle again after detach removed it, then starts the pulse
     * if needAnimation allows.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (context is AppCompatActivity) {
            (context as AppCompatActivity).lifecycle.addObserver(this)
        }
        startBigScaleAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (context is AppCompatActivity) {
            (context as AppCompatActivity).lifecycle.removeObserver(this)
        }
        stopBigScaleAnimation()
    }
}
