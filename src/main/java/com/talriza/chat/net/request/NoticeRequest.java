/*
 * Query body for fetching one page of notices of a given type for a receiving user. It is filled
 * once through the constructor and turned into JSON by toJson, and the getters let callers read
 * back the paging values they sent. The fields go out under the keys receiveId, type, pageSize,
 * messageId and clientMaxId.
 */
package com.talriza.chat.net.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.data.bean.NoticeInfo;

@Keep
public class NoticeRequest {
    @SerializedName("receiveId")
    private String mUserId;
    @SerializedName("type")
    private NoticeInfo.NoticeType mType;
    /**
     * The initial values here and below are always replaced, since the only constructor assigns
     * every field.
     */
    @SerializedName("pageSize")
    private int mPageSize = 10;//每页数量
    @SerializedName("messageId")
    private long mLastMessageId = 0;//最后一条消息id
    @SerializedName("clientMaxId")
    private long restrictId = 0;

    public NoticeRequest(String userId, NoticeInfo.NoticeType type, int pageSize, long lastMessageId, long restrictId) {
        this.mUserId = userId;
        this.mType = type;
        this.mPageSize = pageSize;
        this.mLastMessageId = lastMessageId;
        this.restrictId = restrictId;
    }

    public long getLastMessageId() {
        return mLastMessageId;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public long getRestrictId() {
        return restrictId;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    public NoticeInfo.NoticeType getType() {
        return mType;
    }

}
