/*
 * A loading indicator that inflates a progress layout into itself and spins its image with a
 * rotate animation loaded from resources. start() begins the spin and shows the view, and stop()
 * cancels the spin and hides the view with GONE. The constructor runs initView, so both fields are
 * set before either call.
 */
package com.talriza.chat.camera.mv.viewmodel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannetro.lite.R;

public class MvProgressView extends LinearLayout {
    private RotateAnimation rotateAnimation;
    private ImageView loadingImage;

    public MvProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void stop() {
        try {
            rotateAnimation.cancel();
            setVisibility(GONE);
        } catch (IllegalArgumentException e) { }
    }

    public void initView(Context context) {
        LinearLayout.inflate(context, R.layout.base_dialog_progress, this);
        loadingImage = findViewById(R.id.base_img_loading);
        // The cast requires the animation resource's root to be a rotate element, because
        // AnimationUtils returns the matching Animation subclass.
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.base_anim_rotate);
    }

    public void start() {
        if (loadingImage != null && rotateAnimation != null) {
            loadingImage.startAnimation(rotateAnimation);
        }
        setVisibility(VISIBLE);
    }
}
