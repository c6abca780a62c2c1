/*
 * Holds the code and message of one password-reset reply as ResetPwdViewModel posts it.
 */
package com.talriza.chat.me.login.resetpwd.bean;

public class PwdResetBean {
    private int code;
    private String msg;

    public PwdResetBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
