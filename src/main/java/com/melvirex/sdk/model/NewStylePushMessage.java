/*
 * Holds the fields of one push message as strings, built from a flat string map or from a
 * PushPayload and turned back into a string map by getData. Both constructors fill only a subset
 * of fields; the rest stay null or zero unless set through setters or by Gson, whose
 * SerializedName annotations map two JSON keys onto camel-case int fields. Equality and hashing
 * depend only on message_id, so hash-based collections deduplicate messages by that ID.
 */
package com.melvirex.sdk.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the class and its field names from being renamed or stripped during shrinking, which
 * reflection-based JSON mapping by field name depends on.
 */
@Keep
public class NewStylePushMessage implements Serializable {

    /**
     * A fixed ID stops Java serialization from deriving one from the class shape, which would
     * change whenever members are added or removed.
     */
    private static final long serialVersionUID = 8940199405193994740L;
    protected String activityid;
    protected String at;
    protected String avatar_url;
    protected String chartletid;
    protected String create_time;
    protected String deeplink;
    protected String desc;
    protected String duet_video_id;
    /**
     * Filled only from the JSON key emoticons_id during deserialization; no constructor or setter
     * assigns it, and getData leaves it out.
     */
    @SerializedName(value = "emoticons_id")
    protected int emoticonsId;
    protected String from_type;
    protected String html_url;
    protected String id;
    protected String image;
    protected String image_size;
    protected String message_id;
    protected String muiscid;
    protected String receive_id;
    protected String sex;
    protected String source;
    protected String style;
    protected String title;
    protected String type;
    /**
     * Like emoticonsId, set only through the JSON key un_use_num and absent from getData.
     */
    @SerializedName(value = "un_use_num")
    protected int unUseNum;
    protected String user_id;
    protected String user_name;
    protected String userid;
    protected String awake_client_type;
    protected String body;
    protected String image_list;

    /**
     * Copied by both constructors and emitted by getData, but os_image_list and os_style have no
     * setters.
     */
    protected String os_image_list;
    protected String os_style;

    protected String pageId;

    /**
     * Leaves every field null or zero.
     */
    public NewStylePushMessage() {

    }

    /**
     * A null or empty map returns early with all fields unset; otherwise 16 keys are copied,
     * missing keys give null, and other keys such as user_id or create_time are ignored even when
     * present.
     */
    public NewStylePushMessage(Map<String, String> map) {
        if (null == map || map.isEmpty()) {
            return;
        }

        // Keys are read verbatim, including camel-case pageId next to snake-case names, so senders
        // must use these exact spellings.
        awake_client_type = map.get("awake_client_type");
        body = map.get("body");
        deeplink = map.get("deeplink");
        desc = map.get("desc");
        from_type = map.get("from_type");
        image = map.get("image");
        image_list = map.get("image_list");
        image_size = map.get("image_size");
        message_id = map.get("message_id");
        source = map.get("source");
        style = map.get("style");
        title = map.get("title");
        type = map.get("type");

        pageId = map.get("pageId");

        os_image_list = map.get("os_image_list");
        os_style = map.get("os_style");
    }


    /**
     * Copies the same fields as the map constructor except body and image_list, which stay null;
     * from_type takes the string value held by the payload's from-type object.
     */
    public NewStylePushMessage(PushPayload payload) {
        if (null == payload) {
            return;
        }
        awake_client_type = payload.getAwakeClientType();
        deeplink = payload.getDeeplink();
        desc = payload.getDesc();
        from_type = payload.getFromType().getValue();
        image = payload.getImage();
        image_size = payload.getImageSize();
        message_id = payload.getMessageId();
        source = payload.getSource();
        style = payload.getStyle();
        title = payload.getTitle();
        type = payload.getType();
        pageId = payload.getPageId();
        os_image_list = payload.getOsImageList();
        os_style = payload.getOsStyle();
    }

    public String getActivityid() {
        return activityid;
    }

    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAwake_client_type() {
        return awake_client_type;
    }

    public void setAwake_client_type(String awake_client_type) {
        this.awake_client_type = awake_client_type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getChartletid() {
        return chartletid;
    }

    public void setChartletid(String chartletid) {
        this.chartletid = chartletid;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Builds a new map on each call holding all 30 string fields under their field names; HashMap
     * accepts null values, so unset fields appear as keys mapped to null. A message built from a
     * map gives back its 16 keys plus 14 null entries.
     */
    public Map<String, String> getData() {

        Map<String, String> map = new HashMap<>();
        map.put("message_id", message_id);
        map.put("title", title);
        map.put("desc", desc);
        map.put("type", type);
        map.put("from_type", from_type);
        map.put("style", style);
        map.put("deeplink", deeplink);
        map.put("image", image);
        map.put("image_size", image_size);
        map.put("image_list", image_list);
        map.put("create_time", create_time);
        map.put("awake_client_type", awake_client_type);
        map.put("body", body);
        map.put("os_image_list", os_image_list);
        map.put("os_style", os_style);

        map.put("source", source);
        map.put("duet_video_id", duet_video_id);
        map.put("userid", userid);
        map.put("muiscid", muiscid);
        map.put("activityid", activityid);
        map.put("html_url", html_url);
        map.put("chartletid", chartletid);
        map.put("user_id", user_id);
        map.put("user_name", user_name);
        map.put("sex", sex);
        map.put("id", id);
        map.put("avatar_url", avatar_url);
        map.put("receive_id", receive_id);
        map.put("at", at);
        map.put("pageId", pageId);

        return map;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDuet_video_id() {
        return duet_video_id;
    }

    public void setDuet_video_id(String duet_video_id) {
        this.duet_video_id = duet_video_id;
    }

    /**
     * Read-only: with no matching setter, the value comes only from deserialization.
     */
    public int getEmoticonsId() {
        return emoticonsId;
    }

    public String getFrom_type() {
        return from_type;
    }

    public void setFrom_type(String from_type) {
        this.from_type = from_type;
    }

    public String getHtml_url() {
        return html_url;
    }

    public void setHtml_url(String html_url) {
        this.html_url = html_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_list() {
        return image_list;
    }

    public void setImage_list(String image_list) {
        this.image_list = image_list;
    }

    public String getImage_size() {
        return image_size;
    }

    public void setImage_size(String image_size) {
        this.image_size = image_size;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getMuiscid() {
        return muiscid;
    }

    public void setMuiscid(String muiscid) {
        this.muiscid = muiscid;
    }

    public String getOs_image_list() {
        return os_image_list;
    }

    public void setOs_image_list(String os_image_list) {
        this.os_image_list = os_image_list;
    }

    /**
     * No setter; os_style and pageId can only come from a constructor or deserialization.
     */
    public String getOs_style() {
        return os_style;
    }

    public String getPageId() {
        return pageId;
    }

    public String getReceive_id() {
        return receive_id;
    }

    public void setReceive_id(String receive_id) {
        this.receive_id = receive_id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUnUseNum() {
        return unUseNum;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Override
    public int hashCode() {
        // Hashes only message_id, matching equals, so every message with a null ID hashes to 0.
        return message_id != null ? message_id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means a subclass instance never equals a base-class instance,
        // even with the same message_id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NewStylePushMessage pushMessage = (NewStylePushMessage) o;

        // Two messages with null IDs compare equal, so in a HashSet all ID-less messages collapse
        // into one entry.
        return message_id != null ? message_id.equals(pushMessage.message_id) : pushMessage.message_id == null;
    }
}
