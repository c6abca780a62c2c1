/*
 * Maps a category from JSON as a numeric category_id and its category_title text.
 */
package com.talriza.chat.discover.common.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CatagroyBean {
    @SerializedName("category_id")
    public int category_id;

    @SerializedName("category_title")
    public String category_title;
}
