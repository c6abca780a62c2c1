/*
 * Overlay that inflates a Lottie animation and can be dismissed by a long press. hide clears and
 * hides the animation, hides the frame and cancels both pending hide tasks; it also runs when the
 * view leaves the window. Every touch is consumed. A press schedules hide after a delay, and a
 * release before that cancels it.
 */
package com.talriza.chat.recommend.quality.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.lannetro.lite.R;

public class SwitchQualityAnimationView extends FrameLayout implements View.OnTouchListener {
    private final long displayDurationMs = 6 * 1000;
    private final long showDelayMs = 1500; //按下后延迟隐藏的时长

    private LottieAnimationView animationView;
    /**
     * The two runnables are separate instances that both call hide, so removeCallbacks on one
     * leaves the other scheduled.
     */
    private Runnable autoHideTask =  this::hide;

    private Runnable touchHideTask =  this::hide;

    public SwitchQualityAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.recommend_wedgit_switch_quality_guide, this, true);
        setOnTouchListener(this);
    }

    public void hide() {
        if (animationView != null) {
            animationView.clearAnimation();
            animationView.setVisibility(GONE);
        }
        removeCallbacks(autoHideTask);
        removeCallbacks(touchHideTask);
        setVisibility(GONE);
    }

    /**
     * 在onDetachedFromWindow移除动画
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hide();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // animationView stays null until inflation finishes, which is why hide checks it first.
        animationView = findViewById(R.id.anim_switch_quality);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press at 0 ms hides the view at 1500 ms unless ACTION_UP arrives first.
            postDelayed(touchHideTask, showDelayMs);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(touchHideTask);
        }
        // Returning true keeps the press here so its release event arrives.
        return true;
    }
}
