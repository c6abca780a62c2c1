/*
 * Parses a page of AfMeDuetInfo entries and a more-pages flag in one JsonUtils call.
 */
package com.talriza.chat.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.talriza.chat.base.beans.BaseResponse;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.me.common.bean.AfMeDuetInfo;

import java.util.List;

@Keep
public class UserDuetResponse extends BaseResponse {
    @SerializedName("data")
    private List<AfMeDuetInfo> data;

    /**
     * Accepts either hasNext or has_next; if neither key is present the flag keeps its default of
     * false.
     */
    @SerializedName(value = "hasNext", alternate = "has_next")
    private boolean hasNext;

    public List<AfMeDuetInfo> getData() {
        return data;
    }


    public boolean hasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public static UserDuetResponse fromJson(String json) {
        return JsonUtils.fromJson(json, UserDuetResponse.class);
    }

}
