package com.talriza.chat.ui.activity.home.bean;

/**
 * A failed request as a screen's view model hands it on: its code and message.
 */
public class OnErrorBean {
    public final int code;
    public final String msg;

    public OnErrorBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
