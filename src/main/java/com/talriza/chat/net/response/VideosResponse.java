/*
 * Parses a page of videos by walking the JSON tree by hand, turning each data item into an
 * AfVideoInfo and copying has_next, msg and code onto a fresh response. fromJson handles general
 * lists; fromJsonForMyself also reconciles each item with the local videos kept by the
 * UploadManager singleton, so parsing changes that shared state. Both use checkHasNext and set
 * data to a new list even when the array is missing.
 */
package com.talriza.chat.net.response;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.talriza.chat.base.beans.BaseResponse;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.data.UploadManager;

import java.util.ArrayList;

@Keep
public class VideosResponse extends BaseResponse {

    @SerializedName(value = "data")
    private ArrayList<AfVideoInfo> data;
    /**
     * Starts true and stays true unless checkHasNext finds a readable has_next, so a reply without
     * the key reads as having more.
     */
    @SerializedName("has_next")
    private boolean hasNext = true;

    /**
     * Failures reading has_next are swallowed, leaving the previous value in place.
     */
    private static void checkHasNext(VideosResponse videosResponse, JsonObject jsonParams) {
        try {
            if (jsonParams.has("has_next")) {
                JsonElement has_next = jsonParams.get("has_next");
                if (has_next != null) {
                    videosResponse.setHasNext(has_next.getAsBoolean());
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static VideosResponse fromJson(String json) {
        VideosResponse videosResponse = new VideosResponse();
        ArrayList<AfVideoInfo> afVideoInfoList = new ArrayList<>();
        JsonObject jsonParams = JsonUtils.parseJsonObject(json);
        // On unparsable input the response keeps data null and hasNext true, and code and msg are
        // not set.
        if (jsonParams==null){
            return videosResponse;
        }

        // A data value that is not an array makes getAsJsonArray throw, and an item that fails to
        // parse ends the loop; either way the items added so far are kept and parsing goes on to
        // has_next, msg and code.
        try {
            JsonArray data = jsonParams.getAsJsonArray("data");
            if(data != null) {
                for (JsonElement dataItem: data) {
                    AfVideoInfo afVideoInfo = AfVideoInfo.parseFromJson(dataItem, true);
                    afVideoInfoList.add(afVideoInfo);
                }
            }
        }catch (Exception ignored) {
        }
        checkHasNext(videosResponse, jsonParams);
        videosResponse.setData(afVideoInfoList);
        videosResponse.setMsg(jsonParams, true);
        videosResponse.setCode(jsonParams, true);
        return videosResponse;
    }

    public static VideosResponse fromJsonForMyself(String json) {
        VideosResponse videosResponse = new VideosResponse();
        ArrayList<AfVideoInfo> afVideoInfoList = new ArrayList<>();
        JsonObject jsonParams =JsonUtils.parseJsonObject(json);
        if (jsonParams==null){
            return videosResponse;
        }
        try {
            JsonArray data = jsonParams.getAsJsonArray("data");
            if(data != null) {
                for (JsonElement dataItem: data) {
                    AfVideoInfo afVideoInfo = AfVideoInfo.parseFromJson(dataItem, false);
                    // The server item's creation id is the key into the local store; no match, or
                    // any other status, leaves the item as the server sent it.
                    AfVideoInfo fromLocal = UploadManager.getInstance().getLocalVideo(afVideoInfo.getCreationId());
                    if (fromLocal!=null){
                        // status 1 keeps the local URL, status 4 or 2 drops the local copy
                        if (afVideoInfo.video_status == 1){
                            afVideoInfo.setUrl(fromLocal.getUrl());
                        }else if (afVideoInfo.video_status == 4
                                || afVideoInfo.video_status == 2){
                            // After this removal a later parse of the same item no longer finds a
                            // local copy.
                            UploadManager.getInstance().removeLocalVideo(afVideoInfo.getCreationId());
                        }
                    }
                    afVideoInfoList.add(afVideoInfo);
                }
            }
        }catch (Exception ignored) {
        }
        checkHasNext(videosResponse, jsonParams);
        videosResponse.setData(afVideoInfoList);
        videosResponse.setMsg(jsonParams, true);
        videosResponse.setCode(jsonParams, true);
        return videosResponse;
    }


    ///////////////////////////////////// getter/setter..
    public ArrayList<AfVideoInfo> getData() {
        return data;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setData(ArrayList<AfVideoInfo> data) {
        this.data = data;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
