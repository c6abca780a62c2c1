/*
 * Parses a response whose data array lists recommended AfUserInfo users, mapped in one step by
 * JsonUtils into this class; getData returns that list as parsed.
 */
package com.talriza.chat.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lannetro.common.me.bean.AfUserInfo;
import com.talriza.chat.base.beans.BaseResponse;
import com.talriza.chat.common.json.JsonUtils;

import java.util.List;

@Keep
public class RecommendUsersResponse extends BaseResponse {
    @SerializedName("data")
    private List<AfUserInfo> data;

    public List<AfUserInfo> getData() {
        return data;
    }

    public static RecommendUsersResponse fromJson(String json) {
        return JsonUtils.fromJson(json, RecommendUsersResponse.class);
    }

}
