/*
 * Gson-mapped request header carrying client, device and user identifiers. Fields with a plain
 * @Expose are written and read when Gson filters by Expose. The md5, _id, alg, rec_id and scene
 * fields set both flags to false, so they stay out of JSON and are kept only in the object. Model
 * maps to the JSON key model.
 */
package com.talriza.chat.room.head.table;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class Head {

    @Expose(deserialize = false, serialize = false)
    public String md5;
    @Expose(deserialize = false, serialize = false)
    public long _id;
    @Expose(deserialize = false, serialize = false)
    public String alg;
    @Expose
    public String session_id;
    @Expose
    public String deviceid;
    @Expose
    public String channel;
    @Expose
    public String client_version_code;
    @Expose
    public String android_id;
    @Expose
    public String gaid;
    @Expose
    public String system_language;
    @Expose
    public String brand;
    @Expose
    public String net_type;
    @Expose
    public String os_version;
    @Expose
    @SerializedName(value = "model")
    public String Model;
    @Expose
    public String user_id;
    @Expose
    public String imsi;
    @Expose
    public String imei;
    @Expose
    public String platform;
    @Expose
    public String sp_code;
    @Expose
    public String version_code;
    @Expose(deserialize = false, serialize = false)
    public String rec_id;
    @Expose(deserialize = false, serialize = false)
    public String scene;


    /**
     * The no-argument constructor lets the object be created reflectively; every field starts at
     * null or 0.
     */
    public Head() {
    }
}
