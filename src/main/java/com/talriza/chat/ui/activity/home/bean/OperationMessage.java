/*
 * Models an operation message read from JSON and moves it to and from a Room database entity.
 * toDbInfo serializes the whole object into a meta string and also flattens selected fields,
 * storing the body and rec maps as JSON strings. fromDbInfo restores those fields into this same
 * instance and returns it. getMetaData turns the stored extra JSON, or this object's own JSON when
 * extra is empty, into a flat string map.
 */
package com.talriza.chat.ui.activity.home.bean;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.net.interceptor.JsonBodyToMapHelper;
import com.talriza.chat.room.entity.OperationMessageEntity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Keep
public class OperationMessage implements Serializable {

    private static final String MSG_VALID_START_TIME = "start_time";
    private static final String MSG_VALID_END_TIME = "end_time";
    public static final String FIELD_ID = "id";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_MESSAGE_ID = "message_id";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_DESC = "desc";
    public static final String FIELD_IMAGE = "image";
    public static final String FIELD_IMAGE_SIZE = "image_size";
    public static final String FIELD_DISPLAY_MODE = "display_mode";
    public static final String FIELD_BTN_TXT = "btn_txt";
    public static final String FIELD_STYLE = "style";
    public static final String FIELD_BODY = "body";
    public static final String FIELD_DEEPLINK = "deeplink";
    public static final String FIELD_DEEP_LINK = "deeplink";
    public static final String FIELD_PRIORITY = "priority";
    public static final String FIELD_OS_STYLE = "os_style";
    public static final String FIELD_NETWORK_STATUS = "network_status";
    public static final String FIELD_IMAGE_LIST = "image_list";
    public static final String FIELD_OS_IMAGE_LIST = "os_image_list";
    public static final String IMAGE_SMALL = "small";
    public static final String IMAGE_LARGE = "big";

    public static final String TYPE_OFFLINE_VIDEO = "offline_video";
    public static final String TYPE_OFFLINE_FUNCTION = "offline_function";
    public static final String TYPE_OFFLINE_PERMANENT = "offline_permanent";

    public static final String REC = "rec";
    public static final String REC_ALG = "recAlg";
    public static final String REC_ID = "recId";

    public static final String FROM_TYPE = "from_type";
    public static final String FROM_TYPE_CMS = "cms";
    public static final String AWAKE_DELAY_TIME = "awake_delay_time";
    public static final String AWAKE_CLIENT_TYPE = "awake_client_type";

    @SerializedName(FIELD_ID)
    public String id;

    @SerializedName(FIELD_TYPE)
    public String type;

    @SerializedName("config_id")
    public String configId;

    @SerializedName("ver")
    public long ver = 0;

    @SerializedName(FIELD_TITLE)
    public String title;

    @SerializedName(FIELD_DESC)
    public String desc;

    @SerializedName(FIELD_IMAGE)
    public String image;

    /**
     * Defaults to small, so isLargeImage treats a payload without an image size as a small image.
     */
    @SerializedName(value = FIELD_IMAGE_SIZE, alternate = "imageSize")
    public String imageSize = IMAGE_SMALL;

    @SerializedName(FIELD_BTN_TXT)
    public String btnText;

    @SerializedName(FIELD_STYLE)
    public String style;

    @SerializedName(FIELD_BODY)
    public Map<String, String> body;

    @SerializedName(FIELD_DEEPLINK)
    public String deeplink;

    @SerializedName(value = "emoticons_id")
    public int emoticonsId;

    @SerializedName(FIELD_PRIORITY)
    public int priority;

    @SerializedName(FIELD_OS_STYLE)
    public String osStyle;

    @SerializedName(FIELD_NETWORK_STATUS)
    public int networkStatus;

    @SerializedName(FIELD_IMAGE_LIST)
    public String imageList;

    @SerializedName(FIELD_OS_IMAGE_LIST)
    public String osImageList;

    @SerializedName(value = "start_time")
    public long msgValidStartTime;

    @SerializedName(value = "end_time")
    public long msgValidEndTime;

    @SerializedName("un_use_num")
    public int unUseNum;

    @SerializedName(value = "display_mode")
    public int displayMode;

    /**
     * Recommendation data; getRecAlg and getRecId read its alg and id entries.
     */
    @SerializedName(REC)
    public Map<String, String> rec;
    /**
     * Filled from the entity's extra value in fromDbInfo. When it is non-empty, getMetaData parses
     * it instead of serializing this object.
     */
    public String extra;
    public boolean isAutoHide;
    /**
     * Boxed, so it can be null; it is copied to and from the entity as it is.
     */
    public Long showDate;

    /**
     * Matches the type against the three offline type constants; a null type returns false.
     */
    public static boolean isOfflineMessage(String type) {
        return TextUtils.equals(type, TYPE_OFFLINE_VIDEO)
                || TextUtils.equals(type, TYPE_OFFLINE_FUNCTION)
                || TextUtils.equals(type, TYPE_OFFLINE_PERMANENT);
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return desc;
    }

    public boolean isOnlineMsg() {
        // Only exactly 1 counts as online; 0 and every other value count as offline.
        return networkStatus == 1;
    }

    public boolean isLargeImage() {
        // The comparison ignores case, so BIG also matches, and a null imageSize returns false.
        return IMAGE_LARGE.equalsIgnoreCase(imageSize);
    }

    public String getImageUrl() {
        return image;
    }

    public Map<String, String> getDataBody() {
        return body;
    }

    public long getVersion() {
        return ver;
    }

    public OperationMessageEntity toDbInfo() {
        // The full object, including body and rec, is serialized into meta. The entity therefore
        // holds this snapshot as well as the flattened columns.
        String meta = JsonUtils.toJson(this);
        return new OperationMessageEntity(null, 1, meta, id,
                ver, title, type, desc, image, imageSize, networkStatus, priority,
                JsonUtils.toJson(body), JsonUtils.toJson(rec), msgValidStartTime,
                msgValidEndTime, configId,1,null,0,isAutoHide,showDate,displayMode);
    }

    /**
     * Overwrites this instance in place and returns it. Fields with no entity getter here, such as
     * emoticonsId, style, btnText, deeplink, osStyle and the image lists, keep their previous
     * values.
     */
    public OperationMessage fromDbInfo(OperationMessageEntity dbInfo) {
        id = dbInfo.getId();
        ver = dbInfo.getVer();
        title = dbInfo.getTitle();
        type = dbInfo.getType();
        desc = dbInfo.getDesc();
        image = dbInfo.getImage();
        imageSize = dbInfo.getImageSize();
        networkStatus = dbInfo.getNetworkStatus();
        priority = dbInfo.getPriority();
        extra = dbInfo.getExtra();
        isAutoHide = dbInfo.isAutoHide();
        // Null start and end times from the entity become 0, because unboxing a null into the
        // primitive long fields would throw.
        msgValidStartTime = dbInfo.getMsgValidStartTime() == null ? 0L : dbInfo.getMsgValidStartTime();
        msgValidEndTime = dbInfo.getMsgValidEndTime() == null ? 0L : dbInfo.getMsgValidEndTime();
        configId = dbInfo.getConfigId();

        String bodyStr = dbInfo.getBody();
        // body is replaced only when the stored string is non-empty. Parse errors are ignored and
        // leave the previous map in place.
        if (!TextUtils.isEmpty(bodyStr)) {
            try {
                body = JsonUtils.fromJson(bodyStr, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
            }
        }

        String recStr = dbInfo.getRec();
        if (!TextUtils.isEmpty(recStr)) {
            try {
                // Follows the same rule as body: an empty or unparseable rec string leaves rec
                // untouched.
                rec = JsonUtils.fromJson(recStr, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
            }
        }

        showDate = dbInfo.getShowDate();
        displayMode = dbInfo.getDisplayMode();
        return this;
    }

    public String getRecAlg() {
        if (rec == null) {
            return null;
        }
        return rec.get("alg");
    }

    public String getRecId() {
        if (rec == null) {
            return null;
        }
        return rec.get("id");
    }

    /**
     * Example: with extra empty and id abc, this object's JSON becomes a map, and a message_id
     * entry equal to abc is added beside id. Any exception, including a null map from the helper,
     * is logged and an empty map is returned, so this method never returns null.
     */
    public Map<String, String> getMetaData() {
        Map<String, String> map = new HashMap<>();
        try {
            String tdJsonStr = TextUtils.isEmpty(extra) ? JsonUtils.toJson(this) : extra;
            Map<String, String> metaMap = JsonBodyToMapHelper.getInstance().toMap(tdJsonStr);
            String msgId = metaMap.get("id");
            if (!TextUtils.isEmpty(msgId)) {
                metaMap.put(FIELD_MESSAGE_ID, msgId);
            }
            return metaMap;
        } catch (Exception e) {
            Log.e("TAG", e.getMessage(), e);
            return map;
        }
    }
}
