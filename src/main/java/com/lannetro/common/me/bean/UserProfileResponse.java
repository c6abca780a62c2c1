/*
 * Wraps one page of profile posts parsed from JSON, on top of whatever BaseResponse carries. The
 * data field holds the posts, and has_next tells whether another page follows.
 */
package com.lannetro.common.me.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.talriza.chat.base.beans.BaseResponse;
import com.talriza.chat.common.json.JsonUtils;

import java.io.Serializable;
import java.util.List;

@Keep
public class UserProfileResponse extends BaseResponse implements Serializable {
    @SerializedName("data")
    private List<ProfileInfo> data;
    @SerializedName("has_next")
    private Boolean hasNext;

    public static UserProfileResponse fromJson(String json) {
        return (UserProfileResponse) JsonUtils.fromJson(json, UserProfileResponse.class);
    }

    public List<ProfileInfo> getData() {
        return data;
    }

    /**
     * This is a boxed Boolean, so it is null when the key is absent from the JSON; check for null
     * before unboxing it.
     */
    public Boolean isHasNext() {
        return hasNext;
    }

    public void setData(List<ProfileInfo> data) {
        this.data = data;
    }

    public void setHasNext(Boolean hasNext) {
        this.hasNext = hasNext;
    }
}
