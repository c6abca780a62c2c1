/*
 * A Gson-mapped, Serializable holder for one duet entry: a picture URL, a title, a category, a
 * video id and a count. Each field accepts either its camelCase key or a snake_case alternate key
 * when parsed. @Keep keeps the class and its members through code shrinking, so the reflective
 * field names still match the JSON.
 */
package com.talriza.chat.me.common.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class AfMeDuetInfo implements Serializable {

    /**
     * Gson fills this field from "duetPictureUrl" or "duet_picture_url" when parsing, but always
     * writes the camelCase name when serializing.
     */
    @SerializedName(value = "duetPictureUrl", alternate = {"duet_picture_url"})
    private String duetPictureUrl;
    @SerializedName(value = "duetTitle", alternate = {"duet_title"})
    private String duetTitle;
    /**
     * The alternate key is matched exactly as written here, so JSON has to use that spelling for
     * this field to be filled.
     */
    @SerializedName(value = "duetVideoCategory", alternate = {"duet_video_catagory"})
    private String duetVideoCategory;
    @SerializedName(value = "duetVideoId", alternate = {"duet_video_id"})
    private String duetVideoId;
    /**
     * A primitive int, so it stays 0 when neither key is present, rather than being null like the
     * String fields.
     */
    @SerializedName(value = "duetVideoNum", alternate = {"duet_video_num"})
    private int duetVideoNum;

    public String getDuetPictureUrl() {
        return duetPictureUrl;
    }

    public String getDuetTitle() {
        return duetTitle;
    }

    public String getDuetVideoCategory() {
        return duetVideoCategory;
    }

    public String getDuetVideoId() {
        return duetVideoId;
    }

    public int getDuetVideoNum() {
        return duetVideoNum;
    }

    public void setDuetPictureUrl(String duetPictureUrl) {
        this.duetPictureUrl = duetPictureUrl;
    }

    public void setDuetTitle(String duetTitle) {
        this.duetTitle = duetTitle;
    }

    public void setDuetVideoCategory(String duetVideoCategory) {
        this.duetVideoCategory = duetVideoCategory;
    }

    public void setDuetVideoId(String duetVideoId) {
        this.duetVideoId = duetVideoId;
    }

    public void setDuetVideoNum(int duetVideoNum) {
        this.duetVideoNum = duetVideoNum;
    }
}
