/*
 * Describes a content label. Each field accepts a plain key such as id or name, or a tag_-prefixed
 * alternate, from JSON. It also has an int resIcon that is 0 unless set.
 */
package com.talriza.chat.ui.activity.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class ContentLabelInfo implements Serializable {
    @SerializedName(alternate = "tag_id", value = "id")
    public String id;

    @SerializedName(alternate = "tag_name", value = "name")
    public String name;

    @SerializedName(alternate = "tag_icon", value = "icon")
    public String icon;

    @SerializedName(alternate = "tag_order", value = "order")
    public int order;

    @SerializedName(alternate = "tag_district", value = "district")
    public String district;

    public int resIcon = 0;
}
