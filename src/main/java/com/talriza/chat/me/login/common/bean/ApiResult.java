package com.talriza.chat.me.login.common.bean;

/**
 * One result handed from a view model to its screen: the data, or an error code and message.
 */
public class ApiResult<T> {
    public int code;
    public String message;
    private final T data;

    public ApiResult(T data) {
        this.data = data;
    }

    public ApiResult(int code, String message) {
        this.code = code;
        this.message = message;
        this.data = null;
    }

    public T getData() {
        return data;
    }
}
