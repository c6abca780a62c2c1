/*
 * Parses a page of notices with an unread count, then decodes each notice's body string into its
 * VideoInfo.
 */
package com.talriza.chat.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.talriza.chat.base.beans.BaseResponse;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.data.bean.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NoticeResponse extends BaseResponse {

    @SerializedName("data")
    private List<NoticeInfo> data;

    @SerializedName("unReadCount")
    private long unReadCount;

    public List<NoticeInfo> getData() {
        return data;
    }

    /**
     * Narrows unReadCount from long to int, so a count above Integer.MAX_VALUE wraps, e.g.
     * 2147483648 becomes -2147483648.
     */
    public int getCountInRange() {
        return (int) unReadCount;
    }

    public int getDataSize() {
        return data == null ? 0 : data.size();
    }

    public static NoticeResponse fromJson(String json) {
        NoticeResponse response = JsonUtils.fromJson(json, NoticeResponse.class);
        // A null response or null data falls back to an empty list, so the loop is skipped and the
        // possibly null response is returned as is.
        for (NoticeInfo info : response == null || response.getData() == null ? new ArrayList<NoticeInfo>() : response.getData()) {
            info.setVideoInfo(JsonUtils.fromJson(info.getBody(), NoticeInfo.VideoInfo.class));
        }
        return response;
    }


}
