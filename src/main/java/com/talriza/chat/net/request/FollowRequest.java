/*
 * Request body for following or unfollowing a user; the constructor turns the boolean into
 * reqType, and toJson serializes the userId and reqType keys through JsonUtils.
 */
package com.talriza.chat.net.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.talriza.chat.common.json.JsonUtils;

@Keep
public class FollowRequest {
    @SerializedName("userId")
    private String userId;
    @SerializedName("reqType")
    private int reqType;//0 follow 1 unFollow

    public FollowRequest(String userId, boolean isFollow) {
        this.userId = userId;
        this.reqType = isFollow ? 0 : 1;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }
}
