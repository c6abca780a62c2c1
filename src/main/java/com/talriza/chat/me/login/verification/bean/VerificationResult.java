package com.talriza.chat.me.login.verification.bean;

/**
 * State of the code request: status -1 failed (errorCode, message), 1 sent; countdown in seconds
 * with countdownState -1 sending, 0 idle, 1 finished.
 */
public class VerificationResult {
    public int status;
    public int errorCode;
    public String message;
    public int countdown;
    public int countdownState;
}
