package com.talriza.chat.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Host overrides that the server hands out; HttpUtils uses each one that is set in place of the
 * built-in host of that kind.
 */
public class FreeHostName {
    @SerializedName("api_server")
    public String apiServer;
    @SerializedName("upload_server")
    public String uploadServer;
    @SerializedName("upgrade_server")
    public String upgradeServer;
    @SerializedName("pic_server")
    public String picServer;
    @SerializedName("video_server")
    public String videoServer;
}
