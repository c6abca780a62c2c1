package com.talriza.chat.helper;

import android.content.Context;

import com.talriza.chat.account.AccountManager;

import org.peldelin.version.VersionChecker;

/**
 * Checks for a newer version of the app when the user asks to upgrade.
 */
public class UpdateChecker {
    private final Context context;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    public void checkUpdate() {
        VersionChecker.getInstance().check(context, AccountManager.getInstance().getChannel());
    }
}
