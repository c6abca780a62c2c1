package com.talriza.chat.me.login.common.bean;

import com.lannetro.common.me.bean.AfUserInfo;

/**
 * Answer of the login and register calls: the signed-in user with its token.
 */
public class LoginBean {
    private int code;
    private String msg;
    private AfUserInfo data;

    public LoginBean() {
    }

    public LoginBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public AfUserInfo getData() {
        return data;
    }
}
