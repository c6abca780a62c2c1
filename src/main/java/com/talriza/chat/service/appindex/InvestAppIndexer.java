package com.talriza.chat.service.appindex;

import android.text.TextUtils;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.builders.Actions;
import com.talriza.chat.common.util.DialogStyles;
import com.talriza.chat.ui.activity.home.bean.AfInvestInfo;

/** The app index's view of the invest (hashtag) page, named by its title (or its id). */
public class InvestAppIndexer extends PageAppIndexer {
    private final AfInvestInfo info;

    public InvestAppIndexer(AfInvestInfo info) {
        this.info = info;
    }

    @Override
    Action newAction() {
        String name = TextUtils.isEmpty(info.getActivityTitle()) ? info.getActivityId() : info.getActivityTitle();
        return Actions.newView(name, DialogStyles.investShareUrl + "/" + info.getActivityId());
    }
}
