/*
 * Base for view holders tied to a PageHost's lifecycle. The constructor stores the host, the root
 * view and the view's Context, then registers an observer on the host's lifecycle. That observer
 * routes resume, pause and destroy to the abstract callbacks subclasses implement. Subclasses can
 * also push views below the status bar with addStatusBarMargin.
 */
package com.talriza.chat.recommend.popular.fragment.viewholder;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lannetro.common.me.bean.AfVideoInfo;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.feed.popular.page.PageHost;

public abstract class BaseViewHolder {
    protected Context context;
    protected AfVideoInfo videoInfo;
    protected View view;
    protected PageHost lifecycleOwner;
    /**
     * Held in a field so the same instance can be passed to removeObserver on destroy; all other
     * lifecycle events are ignored.
     */
    LifecycleEventObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) { // 生命周期变化
            if (event == Lifecycle.Event.ON_RESUME) {
                onResume();
            }

            if (event == Lifecycle.Event.ON_PAUSE) {
                onPause();
            }

            if (event == Lifecycle.Event.ON_DESTROY) {
                // 清除观察者
                lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
                // The observer is removed first, so no later event reaches this holder once
                // onDestroy has run.
                onDestroy();
            }

        }
    };

    public BaseViewHolder(PageHost lifecycleOwner, View view) {
        this.lifecycleOwner = lifecycleOwner;
        this.context = view.getContext();
        this.view = view;
        // addObserver brings the observer up to the host's current state at once, so onResume can
        // run while construction is still under way.
        lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
    }


    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();


    protected void addStatusBarMargin(View...views) {
        if(views != null && views.length > 0) {
            for(View view : views) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)view.getLayoutParams();
                // Adds to whatever top margin is set, so a second call on the same view adds the
                // bar height again; for example, 16 px plus a 24 px bar gives 40 px. Each view's
                // params must be ConstraintLayout.LayoutParams or the cast throws.
                layoutParams.topMargin = layoutParams.topMargin + ScreenUtils.getStatusBarHeight(view.getContext());
                view.setLayoutParams(layoutParams);
            }
        }
    }
}
