/*
 * Holds the `code` and `msg` fields of a JSON reply and reports success when `code` is 0.
 * Instances come from Gson through `fromJson`, or have fields filled from a `JsonObject` with
 * `setCode` and `setMsg`. The defaults of 0 and "" mean a reply without these keys counts as
 * successful.
 */
package com.talriza.chat.base.beans;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talriza.chat.common.json.JsonUtils;

@Keep
public class BaseResponse {
    /**
     * Zero is the success value that `isSuccessful` tests, so a missing "code" key reads as
     * success.
     */
    @SerializedName("code")
    private int code = 0;

    @SerializedName("msg")
    private String msg = "";

    public static BaseResponse fromJson(String json) {
        BaseResponse bean = JsonUtils.fromJson(json, BaseResponse.class);
        return bean;
    }

    public int getCode() {
        return code;
    }

    /**
     * With `tips` true the "code" member is read; with `tips` false the given object itself is
     * converted. A null object, a missing key or any conversion error leaves `code` unchanged.
     */
    public void setCode(JsonObject jObject, boolean tips) {
        if (jObject == null) return;
        try {
            JsonElement ele = jObject;
            if (tips) {
                ele = jObject.get("code");
            }
            if (ele != null)
                code = ele.getAsInt();
        } catch (Exception ignored) {

        }
    }

    /**
     * Works the same way as `setCode` for the "msg" member, and keeps the old text on any failure.
     */
    public void setMsg(JsonObject jObject, boolean tips) {
        if (jObject == null) return;
        try {
            JsonElement ele = jObject;
            if (tips) {
                ele = jObject.get("msg");
            }
            if (ele != null)
                msg = ele.getAsString();
        } catch (Exception ignored) {

        }
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccessful() {
        boolean successful = (code == 0);
        return successful;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
