package com.talriza.chat.recommend.quality.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The server's hint shown when the user picks a video quality by hand.
 */
@Keep
public class ManualModeSwitchHint implements Serializable {
    @SerializedName("text")
    private String text;
}
