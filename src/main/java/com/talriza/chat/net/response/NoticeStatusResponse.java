/*
 * Parses a list of per-type notice status entries, each carrying clearId, maxId, type and userId,
 * by plain Gson mapping through JsonUtils.
 */
package com.talriza.chat.net.response;

import androidx.annotation.Keep;

import com.talriza.chat.base.beans.BaseResponse;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.data.bean.NoticeInfo;

import java.util.List;

@Keep
public class NoticeStatusResponse extends BaseResponse {


    /**
     * No SerializedName here or in DataBean, so the JSON keys follow the field names under
     * JsonUtils' Gson settings.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }


    /**
     * One entry per notice type and user; clearId matches the key NoticeDeleteRequest sends, and
     * type uses the same NoticeType as the request classes.
     */
    @Keep
    public static class DataBean {
        private long clearId;
        private long maxId;
        private NoticeInfo.NoticeType type;
        private String userId;

        public long getClearId() {
            return clearId;
        }

        public long getMaxId() {
            return maxId;
        }

        public NoticeInfo.NoticeType getType() {
            return type;
        }

        public String getUserId() {
            return userId;
        }

        public void setClearId(long clearId) {
            this.clearId = clearId;
        }

        public void setMaxId(long maxId) {
            this.maxId = maxId;
        }

        public void setType(NoticeInfo.NoticeType type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    public static NoticeStatusResponse fromJson(String json) {
        return JsonUtils.fromJson(json, NoticeStatusResponse.class);
    }

}
