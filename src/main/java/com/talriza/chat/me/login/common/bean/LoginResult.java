package com.talriza.chat.me.login.common.bean;

/**
 * Result of a verify, reset or bind step (status -1 failed, 1 running, 2 done).
 */
public class LoginResult {
    public int status;
    public int code;
    public int errorCode;
    public String message;
    public String password;

    public LoginResult(int status) {
        this.status = status;
    }

    public static LoginResult error(int code, String message) {
        LoginResult result = new LoginResult(-1);
        result.code = code;
        result.errorCode = code;
        result.message = message;
        return result;
    }
}
