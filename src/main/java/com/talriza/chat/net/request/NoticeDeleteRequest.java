/*
 * Request body naming one notice, by id and type, to delete for a user, turned into JSON through
 * BaseRequest's toJson.
 */
package com.talriza.chat.net.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.talriza.chat.data.bean.NoticeInfo;

@Keep
public class NoticeDeleteRequest extends BaseRequest {
    /**
     * Serialized under the key clearId rather than messageId, the same key name
     * NoticeStatusResponse.DataBean reads back.
     */
    @SerializedName("clearId")
    private long messageId;//删除消息id
    @SerializedName("type")
    private NoticeInfo.NoticeType messageType;//删除消息type
    /**
     * Has no SerializedName, so its JSON key is the field name under JsonUtils' Gson settings.
     */
    private String userId;

    public NoticeDeleteRequest(String userId, NoticeInfo.NoticeType messageType, long messageId) {
        this.messageId = messageId;
        this.messageType = messageType;
        this.userId = userId;
    }

    public long getMessageId() {
        return messageId;
    }

    public NoticeInfo.NoticeType getMessageType() {
        return messageType;
    }

    public String getUserId() {
        return userId;
    }

    public void setMessageId(int  messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(NoticeInfo.NoticeType messageType) {
        this.messageType = messageType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
