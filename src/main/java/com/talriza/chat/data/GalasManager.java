package com.talriza.chat.data;

import android.content.Context;

import com.talriza.chat.account.AccountManager;
import com.talriza.chat.data.bean.GalasInfo;

/** Keeps the galas (event badge) info that the server hands out with a page's data. */
public final class GalasManager {
    private static final GalasManager INSTANCE = new GalasManager();

    public static GalasManager getInstance() {
        return INSTANCE;
    }

    public void handleGalasInfo(Context context, GalasInfo info) {
        if (info != null) {
            AccountManager.getInstance().updateGalasInfo(info);
        }
    }
}
