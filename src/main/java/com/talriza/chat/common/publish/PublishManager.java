package com.talriza.chat.common.publish;

import com.talriza.chat.common.event.RefreshEvent;
import com.talriza.chat.common.ui.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * While the publish screen is open, the refresh events posted on EventBus (a retried search, for
 * one) reach its onRefreshData.
 */
public class PublishManager {
    private final BaseActivity activity;
    private boolean registered;

    public PublishManager(BaseActivity activity) {
        this.activity = activity;
    }

    public void init() {
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
    }

    public void onEventMainThread(RefreshEvent event) {
        activity.onRefreshData(event);
    }

    public void release() {
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
    }
}
