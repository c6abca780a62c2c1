/*
 * Gives other modules the signed-in user by passing reads and writes straight to the
 * AccountManager singleton. A user passed to setUserInfo is what getUserInfo returns next; init
 * has nothing to prepare.
 */
package com.talriza.chat.main.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.common.me.service.IUserService;
import com.talriza.chat.account.AccountManager;

/**
 * The signed-in user for the other modules (`/main/user`).
 */
@Route(path = "/main/user")
public class UserService implements IUserService {
    @Override
    public void init(Context context) {
    }

    @Override
    public AfUserInfo getUserInfo() {
        return AccountManager.getInstance().getUser();
    }

    @Override
    public void setUserInfo(AfUserInfo userInfo) {
        AccountManager.getInstance().saveUserInfo(userInfo);
    }
}
