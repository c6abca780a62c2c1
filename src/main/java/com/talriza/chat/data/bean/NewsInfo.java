/*
 * Serializable Gson model of one news item with its type and deeplink. Snake-case and camel-case
 * keys both map to the same fields. RouterType maps numeric or named JSON values to a routing
 * kind, and getTypeByLink reads the type and source out of the deeplink's query string.
 */
package com.talriza.chat.data.bean;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.talriza.chat.utils.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class NewsInfo implements Serializable {

    @SerializedName(value = "create_time", alternate = "createTime")
    private long create_time;

    @SerializedName(value = "data_source", alternate = "dataSource")
    private String data_source;

    private String description;

    public String deeplink;

    @SerializedName(value = "expire_time", alternate = "expireTime")
    private long expire_time;

    private String id;

    private String newType;

    public String videoId;

    @SerializedName(value = "official_news_type", alternate = "officialNewsType")
    public int official_news_type;

    @SerializedName(value = "picture_url", alternate = "pictureUrl")
    public String picture_url;

    private String title;

    /**
     * Stays UNKNOWN when the JSON has no "type" key.
     */
    private RouterType type = RouterType.UNKNOWN;

    /**
     * Has no annotation, so Gson reads it from "exposureCount". It is also kept through the
     * setter.
     */
    private int exposureCount = 0;

    /**
     * Gson picks a constant from its numeric string or its name. APP_MARKET also accepts "12", and
     * "-1" or "UNKNOWN" give UNKNOWN.
     */
    public enum RouterType {
        @SerializedName(value = "1", alternate = {"TOPIC"})
        TOPIC(1),
        @SerializedName(value = "2", alternate = "VIDEO")
        VIDEO(2),
        @SerializedName(value = "3", alternate = "EXT_LINK")
        EXT_LINK(3),
        @SerializedName(value = "4", alternate = {"APP_MARKET", "12"})
        APP_MARKET(4),
        @SerializedName(value = "5", alternate = "INT_LINK")
        INT_LINK(5),
        @SerializedName(value = "6", alternate = "TEXT")
        TEXT(6),
        @SerializedName(value = "7", alternate = "MUSIC")
        MUSIC(7),
        @SerializedName(value = "10", alternate = "RECORDER")
        RECORDER(10),
        @SerializedName(value = "11", alternate = "DUET_REC")
        DUET_REC(11),

        @SerializedName(value = "-1", alternate = "UNKNOWN")
        UNKNOWN(-1),;

        int value;

        RouterType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * Formats create_time through DateUtils.formatTime. Both overloads use the same stored
     * milliseconds.
     */
    public String getCreateTime(boolean needSecond) {
        return DateUtils.formatTime(create_time);
    }

    public String getDataSource() {
        return data_source;
    }
    public String getDescription() {
        return description;
    }
    public long getExpireTime() {
        return expire_time;
    }
    public int getExposureCount() {
        return exposureCount;
    }
    public String getId() {
        return id;
    }
    public String getTitle() {
        return title;
    }
    public RouterType getType() {
        return type;
    }

    /**
     * Also writes the parsed values into newType and videoId. A deeplink whose query holds type=2
     * and source=abc returns "2" and sets videoId to "abc". An empty deeplink returns a single
     * space and leaves videoId as it was. A missing parameter gives null.
     */
    public String getTypeByLink() {
        if (!TextUtils.isEmpty(deeplink)) {
            Uri uri = Uri.parse(deeplink);
            newType = uri.getQueryParameter("type");
            videoId = uri.getQueryParameter("source");
        } else {
            newType = " ";
        }
        return newType;
    }

    public void setCreateTime(long create_time) {
        this.create_time = create_time;
    }
    public void setDataSource(String data_source) {
        this.data_source = data_source;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setExpireTime(long expire_time) {
        this.expire_time = expire_time;
    }
    public void setExposureCount(int exposureCount) {
        this.exposureCount = exposureCount;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setType(RouterType type) {
        this.type = type;
    }

    public long getCreateTime() {
        return create_time;
    }

}
