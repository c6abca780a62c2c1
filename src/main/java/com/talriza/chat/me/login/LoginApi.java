/*
 * Answers the login module for this app. isLogin asks the AccountManager singleton, and
 * getLoginIntent builds an intent for LikeLoginActivity with loginfromtype set to profile_setting;
 * the caller has to start it.
 */
package com.talriza.chat.me.login;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galviza.loginapi.ILoginApi;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.me.login.login.like.LikeLoginActivity;

/**
 * ILoginApi of this app: AccountManager's login, and the login chooser.
 */
@Route(path = "/login/login_api")
public class LoginApi implements ILoginApi {

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isLogin() {
        return AccountManager.getInstance().isLogin();
    }

    @Override
    public Intent getLoginIntent(Context context) {
        Intent intent = new Intent(context, LikeLoginActivity.class);
        intent.putExtra("loginfromtype", "profile_setting");
        return intent;
    }
}
