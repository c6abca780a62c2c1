package com.talriza.chat.arch.base.model.login.result;

/**
 * A failed social login or bind (Facebook or Google).
 */
public class GoogleLoginResult {
    public int errorCode;
    public String errorMessage;
    public boolean needBindPhone;
    public boolean isShowLoginAlertDialog;

    public GoogleLoginResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
