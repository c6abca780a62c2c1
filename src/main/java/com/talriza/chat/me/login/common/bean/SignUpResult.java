package com.talriza.chat.me.login.common.bean;

import com.lannetro.common.me.bean.AfUserInfo;

/**
 * State of a registration (status -1 failed, 1 running, 2 done with the new account).
 */
public class SignUpResult {
    public int status;
    public int code;
    public String message;
    public AfUserInfo loginData;

    public SignUpResult(int status) {
        this.status = status;
    }
}
