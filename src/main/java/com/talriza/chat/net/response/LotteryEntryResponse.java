/*
 * Parses a response whose data object is a single LotteryEntryInfo, mapped in one step by
 * JsonUtils with this class as the target type.
 */
package com.talriza.chat.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.talriza.chat.base.beans.BaseResponse;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.data.bean.LotteryEntryInfo;

@Keep
public class LotteryEntryResponse extends BaseResponse {
    @SerializedName("data")
    private LotteryEntryInfo data;

    public LotteryEntryInfo getData() {
        return data;
    }

    public static LotteryEntryResponse fromJson(String json) {
        return JsonUtils.fromJson(json, LotteryEntryResponse.class);
    }

}
