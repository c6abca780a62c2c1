/*
 * Holds one push message as Gson reads it from the push channel's JSON, and exposes it through
 * read-only getters. Where field names differ from the JSON keys, @SerializedName maps them. Two
 * keys also accept a TCM-specific alternate name.
 */
package com.melvirex.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * A push message as the push channel (TCM) delivers it.
 */
public class PushPayload {
    public enum FromType {
        @SerializedName("fcm") FCM("fcm"),
        @SerializedName("tcm") TCM("tcm");

        private final String value;

        FromType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    @SerializedName("awake_client_type")
    private String awakeClientType;
    private String deeplink;
    private String desc;
    /**
     * Stays TCM when the key is absent, since Gson keeps the initializer's value.
     */
    @SerializedName("from_type")
    private FromType fromType = FromType.TCM;
    private String image;
    @SerializedName("image_size")
    private String imageSize;
    /**
     * Either message_id or tcm_msg_id fills this field; if both appear, the later one in the JSON
     * wins.
     */
    @SerializedName(value = "message_id", alternate = {"tcm_msg_id"})
    private String messageId;
    private String source;
    private String style;
    private String title;
    @SerializedName(value = "type", alternate = {"tcm_msg_type"})
    private String type;
    /**
     * Has no annotation, so the JSON key is pageId exactly as written.
     */
    private String pageId;
    /**
     * Kept as the raw string; nothing here splits it into a list.
     */
    @SerializedName("os_image_list")
    private String osImageList;
    @SerializedName("os_style")
    private String osStyle;

    public String getAwakeClientType() {
        return awakeClientType;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getDesc() {
        return desc;
    }

    public FromType getFromType() {
        return fromType == null ? FromType.TCM : fromType;
    }

    public String getImage() {
        return image;
    }

    public String getImageSize() {
        return imageSize;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSource() {
        return source;
    }

    public String getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getPageId() {
        return pageId;
    }

    public String getOsImageList() {
        return osImageList;
    }

    public String getOsStyle() {
        return osStyle;
    }
}
