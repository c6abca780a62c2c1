/*
 * Holds one hashtag read by Gson under either the hashtag_* keys or shorter alternates, or built
 * by hand from a name, an id-name-count triple, or a start-end pair. The start-end form leaves id
 * and name null.
 */
package com.lannetro.common.me.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class HashTagInfo implements Serializable {
    @SerializedName(alternate = {"id"}, value = "hashtag_id")
    private String id;
    @SerializedName(alternate = {"name"}, value = "hashtag_title")
    private String name;
    @SerializedName(alternate = {"viewCount"}, value = "hashtag_view_num")
    private long viewCount;
    private int start;
    private int end;
    @SerializedName(alternate = {"type"}, value = "contain_type")
    private int type;
    private String picture_url_small;
    @SerializedName(alternate = {"joinCount"}, value = "hashtag_join_num")
    private long joinCount;

    /**
     * Read from hashtag_recommend_type and exposed through getRecommendType and setRecommendType
     * under a shorter name.
     */
    @SerializedName("hashtag_recommend_type")
    private int activity_recommend_type;

    /**
     * Delegates with a null id and a view count of 0.
     */
    public HashTagInfo(String name) {
        this(null, name, 0);
    }

    public HashTagInfo(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public HashTagInfo(String id, String name, long viewCount) {
        this.id = id;
        this.name = name;
        this.viewCount = viewCount;
    }

    public int getEnd() {
        return end;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStart() {
        return start;
    }

    public long getViewCount() {
        return viewCount;
    }

    /**
     * True only when contain_type (or its alternate type) is 2.
     */
    public boolean isLegacyHashTag() {
        return type == 2;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRecommendType() {
        return activity_recommend_type;
    }

    public void setRecommendType(int recommendType) {
        this.activity_recommend_type = recommendType;
    }
}
