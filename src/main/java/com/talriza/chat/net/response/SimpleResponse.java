/*
 * Generic response whose data is one value of type T, with T chosen at parse time.
 */
package com.talriza.chat.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.talriza.chat.base.beans.BaseResponse;
import com.talriza.chat.common.json.JsonUtils;

import java.lang.reflect.Type;

@Keep
public class SimpleResponse<T> extends BaseResponse {
    @SerializedName("data")
    private T data;

    public T getData() {
        return data;
    }

    /**
     * Parameterizes SimpleResponse with tokenTypes, e.g. fromJson(json, FileUploadStatus.class)
     * makes data a FileUploadStatus.
     */
    public static <T> SimpleResponse<T> fromJson(String json, Type... tokenTypes) {
        return (SimpleResponse<T>) JsonUtils.fromJsonByType(json, TypeToken.getParameterized(SimpleResponse.class, tokenTypes).getType());
    }

}
