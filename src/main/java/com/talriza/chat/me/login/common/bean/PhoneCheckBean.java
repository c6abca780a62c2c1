/*
 * Gson target for the phone-account check answer; the (code, msg) constructor builds a local error
 * whose data is null, and an answer without exists reads as false.
 */
package com.talriza.chat.me.login.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of user/phone/account/check.
 */
public class PhoneCheckBean {
    private int code;
    private String msg;
    private DataBean data;

    public PhoneCheckBean() {
    }

    public PhoneCheckBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean exists;
        /**
         * Maps the JSON key sms_access_token onto this field; without it Gson would look for a key
         * named smsAccessToken.
         */
        @SerializedName("sms_access_token")
        private String smsAccessToken;

        public boolean getExists() {
            return exists;
        }

        public String getSmsAccessToken() {
            return smsAccessToken;
        }
    }
}
