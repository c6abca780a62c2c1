/*
 * Maps one duet entry from JSON: the duet video id, its picture URL, a category string and a count
 * read from duet_video_num.
 */
package com.talriza.chat.discover.common.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class AfJoinDuetInfo implements Serializable {

    @SerializedName("duet_video_id")
    public String duet_video_id;

    @SerializedName("duet_picture_url")
    public String duet_picture_url;

    @SerializedName("duet_video_catagory")
    public String duet_video_catagory;

    @SerializedName("duet_video_num")
    public long duet_video_num;

}
