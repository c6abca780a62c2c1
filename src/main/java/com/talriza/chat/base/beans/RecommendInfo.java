package com.talriza.chat.base.beans;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Why the server recommended a creation: its recommendation id, algorithm and weight.
 */
@Keep
public class RecommendInfo implements Serializable {
    @SerializedName("rec_id")
    private String recId;
    @SerializedName("alg")
    private String alg;
    @SerializedName("weight")
    private String weight;

    public String getRecId() {
        return recId;
    }

    public String getAlg() {
        return alg;
    }

    public String getWeight() {
        return weight;
    }
}
