/*
 * Parses a response whose data array holds NoticeFcmConfig entries, deserialized in one step by
 * JsonUtils into this class, with getData handing that list back as parsed.
 */
package com.talriza.chat.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.talriza.chat.base.beans.BaseResponse;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.data.bean.NoticeFcmConfig;

import java.util.List;

@Keep
public class NoticeFcmConfigResponse extends BaseResponse {
    @SerializedName("data")
    private List<NoticeFcmConfig> data;


    public List<NoticeFcmConfig> getData() {
        return data;
    }


    public static NoticeFcmConfigResponse fromJson(String json) {
        return JsonUtils.fromJson(json, NoticeFcmConfigResponse.class);
    }

}
