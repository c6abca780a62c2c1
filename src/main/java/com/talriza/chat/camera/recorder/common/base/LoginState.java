package com.talriza.chat.camera.recorder.common.base;

import com.talriza.chat.account.AccountManager;

/**
 * Whether the signed-in account is a visitor (login_type 4) that has not been bound yet.
 */
public final class LoginState {
    private LoginState() {
    }

    public static boolean isVisitor() {
        AccountManager accounts = AccountManager.getInstance();
        return accounts.isLogin() && accounts.getInt("login_type", -1) == 4;
    }
}
