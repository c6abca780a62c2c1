package com.talriza.chat.arch.base.model.login.result;

/**
 * A finished social login (Facebook or Google): where the login was asked from.
 */
public class FacebookLoginResult {
    public String fromType;
    public boolean isConnected;

    public FacebookLoginResult(String fromType, boolean isConnected) {
        this.fromType = fromType;
        this.isConnected = isConnected;
    }
}
