/*
 * Wraps a server reply: a payload of type T, a code, a message and the has_next paging flag, which
 * Gson fills into these fields. isSuccess treats code 0 alone as success, so a reply built by the
 * no-arg constructor, or parsed without a code, counts as a success.
 */
package com.lannetro.net;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public final class BaseResponse<T> implements Serializable {
  private T data;
  @SerializedName("has_next")
  private boolean hasNext;
  private int code;
  private String msg;

  public BaseResponse() {
  }

  public final int getCode() {
    return this.code;
  }

  public final T getData() {
    return this.data;
  }

  public final boolean getHasNext() {
    return this.hasNext;
  }

  public final String getMsg() {
    return this.msg;
  }

  public final boolean isSuccess() {
    return this.code == 0;
  }

  public final void setCode(int code) {
    this.code = code;
  }

  public final void setData(T data) {
    this.data = data;
  }

  public final void setHasNext(boolean hasNext) {
    this.hasNext = hasNext;
  }

  public final void setMsg(String msg) {
    this.msg = msg;
  }

  public BaseResponse(int code, String msg) {
    this.code = code;
    this.msg = msg;
  }
}
