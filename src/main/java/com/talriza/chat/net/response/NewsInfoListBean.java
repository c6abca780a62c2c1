/*
 * One page of NewsInfo items plus the has_next flag, nested under official_news in
 * ComposeNewsInfo.
 */
package com.talriza.chat.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.talriza.chat.data.bean.NewsInfo;

import java.util.List;

@Keep
class NewsInfoListBean {
    @SerializedName("has_next")
    public boolean hasNext;

    @SerializedName("list")
    public List<NewsInfo> list;
}
