/*
 * Holds a photo upload reply: an md5 string and the CDN URL read from cdn_url.
 */
package com.talriza.chat.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class UploadPhotoResultBean implements Serializable {

    public String md5;

    @SerializedName("cdn_url")
    public String cdnUrl;
}
