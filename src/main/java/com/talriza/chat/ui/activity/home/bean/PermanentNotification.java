/*
 * Represents a permanent notification with display fields, a string body map and a recommendation
 * map. Accessors read values from body by fixed keys. getDataId chooses which body key identifies
 * the linked content according to the notification type.
 */
package com.talriza.chat.ui.activity.home.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public class PermanentNotification implements Serializable {
    public String id;

    public String author;
    public String title;
    public String desc;
    public String image;

    public String type;
    public long ver = 0;
    public long views = 0;
    public int network_status;
    public Map<String, String> body;
    public Map<String, String> rec;

    public boolean permanent;

    /**
     * A lookup that tolerates a missing map: when body is null it returns null instead of
     * throwing.
     */
    private String getBodyItem(String key) {
        if (body == null) {
            return null;
        }
        return body.get(key);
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

    /**
     * A null author becomes an empty string, so toString prints an empty value rather than null.
     */
    public String getAuthor() {
        return author == null ? "" : author;
    }

    public long getVersion() {
        return ver;
    }

    public long getViews() {
        return views;
    }

    public Map<String, String> getDataBody() {
        return body;
    }

    private static final String FIELD_MESSAGE_ID = "message_id";

    /**
     * Example: for type web, a body with a source entry returns that entry, and a body without one
     * returns body[userid]. Types not listed fall back to message_id. A null body or an empty type
     * returns null.
     */
    public String getDataId() {
        if (body == null || TextUtils.isEmpty(type)) {
            return null;
        }
        String key = FIELD_MESSAGE_ID;
        // Computed before the switch, but only the web case uses it.
        String vid = getVideoId();
        switch (type) {
            case "web_activity":
                key = "activityid";
                break;
            case "web_video_post":
                key = "source";
                break;
            case "web":
                if (TextUtils.isEmpty(vid)) {
                    key = "userid";
                } else {
                    key = "source";
                }
                break;
            case "web_shoot":
                key = "chartletid";
                break;
            case "web_duet":
                key = "duet_video_id";
                break;
            case "web_app_download":
            case "web_html":
            case "web_browser":
                key = "html_url";
                break;
        }
        return body.get(key);
    }

    public String getMusicId() {
        return getBodyItem("muiscid");
    }

    public String getDuetId() {
        return getBodyItem("duet_video_id");
    }

    public String getActivityId() {
        return getBodyItem("activityid");
    }

    public String getVideoId() {
        return getBodyItem("source");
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

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Permanent[")
                .append("id:").append(getId())
                .append(", title:").append(getTitle())
                .append(", author:").append(getAuthor())
                .append(", type:").append(getType())
                .append("]");
        return sb.toString();
    }
}
