package com.talriza.chat.service.appindex;

import android.text.TextUtils;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.talriza.chat.common.util.DialogStyles;
import com.talriza.chat.ui.activity.home.bean.AfInvestInfo;

/**
 * Tells the device's app index that the invest page is being viewed, from start to stop, once its
 * details have come: a view of the page's share address, named by its title (or its id).
 */
public class InvestAppIndexer {
    private final AfInvestInfo info;
    private boolean loaded;
    private boolean inView;
    private Action action;

    public InvestAppIndexer(AfInvestInfo info) {
        this.info = info;
    }

    /** The page's details came from the server. */
    public void onDataLoaded() {
        loaded = true;
        startAction();
    }

    public void start() {
        inView = true;
        startAction();
    }

    public void stop() {
        inView = false;
        if (action != null) {
            FirebaseUserActions.getInstance().end(action);
            action = null;
        }
    }

    private void startAction() {
        if (loaded && inView && action == null) {
            String name = TextUtils.isEmpty(info.getActivityTitle()) ? info.getActivityId() : info.getActivityTitle();
            action = Actions.newView(name, DialogStyles.investShareUrl + "/" + info.getActivityId());
            FirebaseUserActions.getInstance().start(action);
        }
    }
}
