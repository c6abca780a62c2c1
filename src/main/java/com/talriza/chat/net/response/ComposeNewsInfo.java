/*
 * Holds the two paged blocks under data, official_news and tutorial_news, that
 * ListOfficalNewsDataResponse reads its lists from.
 */
package com.talriza.chat.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
class ComposeNewsInfo {
    @SerializedName("official_news")
    public NewsInfoListBean official_news;
    @SerializedName("tutorial_news")
    public TutorialInfoListBean tutorial_news;
}
