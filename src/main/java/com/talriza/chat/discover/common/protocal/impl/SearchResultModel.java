/*
 * Sends one search through UseOkHttp and answers the listener once per response, either with four
 * typed lists or with an error. The request's extra value is passed on untouched as the delegate,
 * so callers can match answers to requests.
 */
package com.talriza.chat.discover.common.protocal.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lannetro.common.me.bean.AfMusicColletInfo;
import com.lannetro.common.me.bean.AfUserInfo;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.discover.search.contract.SearchResultListener;
import com.talriza.chat.net.UseOkHttp;
import com.talriza.chat.ui.activity.home.bean.AfDuetInfo;
import com.talriza.chat.ui.activity.home.bean.AfInvestInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a search on the server and splits the answer ({"code":0,"data":{"users":[],"hashtags":[],
 * "sounds":[],"duets":[]}}) into its four lists.
 */
public class SearchResultModel {
    private final SearchResultListener listener;

    public SearchResultModel(SearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * @param type    which results (0 all, 1 users, 2 hashtags, 3 sounds, 4 duets)
     * @param pitch   how many of each
     * @param traceId the page
     */
    public void search(String query, final int type, int pitch, long traceId) {
        new UseOkHttp().searchList(query, type, pitch, traceId, (what, code, msg, data, extra) -> {
            // A transport failure, meaning a non-zero code or a body that is not a string, reports
            // the transport code and message.
            if (code != 0 || !(data instanceof String)) {
                listener.onResultsError(type, code, msg, extra);
                return;
            }
            JsonObject root = JsonUtils.parseJsonObject((String) data);
            // A body failure reports the body's own code. It reports -1 when parseJsonObject gives
            // null or the object has no code, and the raw body goes along as the response. For
            // example, {"code":5} reports 5.
            if (root == null || !root.has("code") || root.get("code").getAsInt() != 0) {
                int error = root != null && root.has("code") ? root.get("code").getAsInt() : -1;
                listener.onResultsError(type, error, (String) data, extra);
                return;
            }
            // A missing data field, or one that is not an object, still counts as success and
            // yields four empty lists.
            JsonObject result = root.has("data") && root.get("data").isJsonObject()
                    ? root.getAsJsonObject("data") : new JsonObject();
            listener.onResultsLoaded(
                    list(result.get("users"), new TypeToken<List<AfUserInfo>>() {}.getType()),
                    list(result.get("hashtags"), new TypeToken<List<AfInvestInfo>>() {}.getType()),
                    list(result.get("sounds"), new TypeToken<List<AfMusicColletInfo>>() {}.getType()),
                    list(result.get("duets"), new TypeToken<List<AfDuetInfo>>() {}.getType()),
                    extra);
        });
    }

    /**
     * Never returns null. A missing or non-array element, or a null from fromJson, becomes a new
     * empty list, so listeners can add the lists without checks.
     */
    private static <T> List<T> list(JsonElement element, Type type) {
        if (element == null || !element.isJsonArray()) {
            return new ArrayList<>();
        }
        List<T> list = JsonUtils.fromJson(element.toString(), type);
        return list == null ? new ArrayList<>() : list;
    }
}
