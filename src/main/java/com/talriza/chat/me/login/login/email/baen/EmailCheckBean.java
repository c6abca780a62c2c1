/*
 * Carries the answer of the e-mail account check: a result code and message, a nested data part
 * whose exists flag says whether the address is registered, and the checked address, which callers
 * attach with setEmail.
 */
package com.talriza.chat.me.login.login.email.baen;

/**
 * Answer of user/email/account/check, with the address that was checked.
 */
public class EmailCheckBean {
    private int code;
    private String msg;
    private DataBean data;
    private String email;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public static class DataBean {
        private boolean exists;

        /**
         * Reads false when the flag was never set, since a boolean field defaults to false.
         */
        public boolean getExists() {
            return exists;
        }
    }
}
