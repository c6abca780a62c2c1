package com.talriza.chat.me.login.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannetro.common.me.bean.AfUserInfo;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.event.LoginStateEvent;

import de.greenrobot.event.EventBus;

/**
 * Keeps the signed-in account in AccountManager: the user with its token, how it logged in
 * (login_type 0 Facebook, 1 phone, 2 Google, 3 email, 4 visitor), and what the "continue as"
 * card and the quick re-login read back (login_name, login_head, login_last_*, login_password).
 */
public final class LoginStore {
    public static final int TYPE_FACEBOOK = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_GOOGLE = 2;
    public static final int TYPE_EMAIL = 3;
    public static final int TYPE_VISITOR = 4;

    private static final Gson GSON = new Gson();

    private LoginStore() {
    }

    public static <T> T parse(Object response, Class<T> type) {
        if (!(response instanceof String)) {
            return null;
        }
        try {
            return GSON.fromJson((String) response, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Stores a user that the server has just signed in, and tells the screens waiting for it. */
    public static void saveUser(AfUserInfo user, int loginType) {
        if (user == null) {
            return;
        }
        AccountManager accounts = AccountManager.getInstance();
        accounts.setLoginUser(user);
        accounts.putInt("login_type", loginType);
        accounts.putString("login_name", user.getName() == null ? "" : user.getName());
        accounts.putString("login_head", user.getAvatarUrl() == null ? "" : user.getAvatarUrl());
        if (!TextUtils.isEmpty(user.email)) {
            accounts.putString("login_last_email", user.email);
        }
        EventBus.getDefault().post(new LoginStateEvent(false));
    }

    /** Remembers the phone account and its password (MD5) for the quick re-login. */
    public static void savePhoneAccount(String countryCode, String phone, String md5Password) {
        AccountManager accounts = AccountManager.getInstance();
        if (!TextUtils.isEmpty(countryCode)) {
            accounts.putString("login_last_phone_cc", countryCode);
        }
        if (!TextUtils.isEmpty(phone)) {
            accounts.putString("login_last_phone", phone);
        }
        if (!TextUtils.isEmpty(md5Password)) {
            accounts.putString("login_password", md5Password);
        }
    }

    /** Remembers the e-mail account and its password (MD5) for the quick re-login. */
    public static void saveEmailAccount(String email, String md5Password) {
        AccountManager accounts = AccountManager.getInstance();
        if (!TextUtils.isEmpty(email)) {
            accounts.putString("login_last_email", email);
        }
        if (!TextUtils.isEmpty(md5Password)) {
            accounts.putString("login_password", md5Password);
        }
    }
}
