/*
 * Gson fills this envelope from a TikTok response: status, message and code stay as strings, and
 * the nested data object becomes a TiktokDataModel. Java serialization of this class also writes
 * the nested data object, which works because TiktokDataModel is Serializable too.
 */
package com.lannetro.downloadstatus.simple.bean.tiktok;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TiktokModel implements Serializable {
    /**
     * Null when the response has no data key or sends JSON null, so check it before reading any
     * video field.
     */
    @SerializedName("data")
    TiktokDataModel data;
    @SerializedName("description")
    String description;

    @SerializedName("message")
    String message;
    /**
     * Kept as a String, so callers must compare it as text, not as a number.
     */
    @SerializedName("responsecode")
    String responsecode;
    @SerializedName("status")
    String status;

    public TiktokDataModel getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }

    public String getResponsecode() {
        return responsecode;
    }

    public String getStatus() {
        return status;
    }

    public void setData(TiktokDataModel data) {
        this.data = data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponsecode(String responsecode) {
        this.responsecode = responsecode;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
