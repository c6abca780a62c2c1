/*
 * Parses a response whose data object carries both an official news page and a tutorial page, and
 * exposes each page's list.
 */
package com.talriza.chat.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.talriza.chat.base.beans.BaseResponse;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.data.bean.NewsInfo;
import com.talriza.chat.data.bean.TutorialInfo;

import java.util.List;

@Keep
public class ListOfficalNewsDataResponse extends BaseResponse {
    @SerializedName("data")
    public ComposeNewsInfo data;

    /**
     * Reads data.official_news.list directly, so data and official_news must both be present or a
     * NullPointerException is thrown; getTutorialData works the same way through tutorial_news.
     */
    public List<NewsInfo> getOfficalData() {
        return data.official_news.list;
    }

    public List<TutorialInfo> getTutorialData() {
        return data.tutorial_news.list;
    }

    public static ListOfficalNewsDataResponse fromJson(String json) {
        return JsonUtils.fromJson(json, ListOfficalNewsDataResponse.class);
    }

}
