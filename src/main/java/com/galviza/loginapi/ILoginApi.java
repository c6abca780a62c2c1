package com.galviza.loginapi;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The login as a service: whether a user is signed in, and the screen that signs one in.
 */
public interface ILoginApi extends IProvider {
    boolean isLogin();

    Intent getLoginIntent(Context context);
}
