/*
 * Generic paged list response whose element type is supplied at parse time through fromJson.
 */
package com.talriza.chat.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.talriza.chat.base.beans.BaseResponse;
import com.talriza.chat.common.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

@Keep
public class ListDataResponse<T> extends BaseResponse {
    @SerializedName("totalCount")
    private long totalCount;
    @SerializedName("data")
    private List<T> data;
    private boolean moreData;

    public List<T> getData() {
        return data;
    }

    /**
     * Builds the runtime type ListDataResponse<tokenTypes...> so Gson knows the element type; for
     * example fromJson(json, NoticeInfo.class) fills data as a List of NoticeInfo, and the
     * unchecked cast relies on that type matching T.
     */
    public static <T> ListDataResponse<T> fromJson(String json, Type... tokenTypes) {
        return (ListDataResponse<T>) JsonUtils.fromJsonByType(json, TypeToken.getParameterized(ListDataResponse.class, tokenTypes).getType());
    }

}
