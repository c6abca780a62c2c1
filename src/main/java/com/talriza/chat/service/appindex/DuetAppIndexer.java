package com.talriza.chat.service.appindex;

import android.text.TextUtils;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.builders.Actions;
import com.talriza.chat.common.util.DialogStyles;
import com.talriza.chat.ui.activity.home.bean.AfDuetInfo;

/** The app index's view of the duet page, named by its title (or its video id). */
public class DuetAppIndexer extends PageAppIndexer {
    private final AfDuetInfo info;

    public DuetAppIndexer(AfDuetInfo info) {
        this.info = info;
    }

    @Override
    Action newAction() {
        String name = TextUtils.isEmpty(info.getDuetTitle()) ? info.getDuetVideoid() : info.getDuetTitle();
        return Actions.newView(name, DialogStyles.duetShareUrl + "/" + info.getDuetVideoid());
    }
}
