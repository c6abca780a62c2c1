package com.talriza.chat.ui.customview;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.lannetro.lite.R;

public class LikeMaskingView extends FrameLayout {
    private LottieAnimationView animationView;
    private LikeGuide.DismissListener listener;
    private Context context;

    public LikeMaskingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    /**
     * Inflation happens only while the view is visible. Otherwise animationView stays null until a
     * later ensureView call succeeds.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (getVisibility() == VISIBLE) {
            removeAllViews();
            View view = LayoutInflater.from(context).inflate(R.layout.like_guide_layout, null);
            animationView = view.findViewById(R.id.animation_view);
            animationView.bringToFront();
            animationView.setImageAssetsFolder("like_images/");
            animationView.setAnimation("animation_like.json");
            animationView.loop(false);
            addView(view);
        }
    }

    /**
     * Call this before playAnimation, which uses animationView without a null check.
     */
    public void ensureView() {
        if (animationView == null) {
            initView(context,null);
        }
    }

    public void playAnimation() {
        animationView.playAnimation();
        animationView.removeAllAnimatorListeners();
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view hides itself once the animation ends. The listener is notified only
                // after that cleanup.
                setVisibility(GONE);
                animationView.cancelAnimation();
                animationView.clearAnimation();
                if (listener != null) {
                    listener.dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void setListener(LikeGuide.DismissListener listener) {
        this.listener = listener;
    }
}
