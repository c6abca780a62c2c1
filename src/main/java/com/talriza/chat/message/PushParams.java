/*
 * Flattens an Intent's extras into a string Bundle, then adds the query parameters of its data
 * Uri, or of a given Uri, for keys not already present, so extras win over the query. Every getter
 * reads that one bundle, and several accept two spellings of a key, preferring the first.
 * handleOpen sends a web URL, taken from "html_url" or from an http(s) Uri, to the "/main/web"
 * route.
 */
package com.talriza.chat.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.talriza.chat.ui.activity.home.bean.PermanentNotification;

/**
 * The parameters a push or a deep link carries, read alike from an Intent's extras or a Uri's
 * query: the message type and id, the video or user it names, and the report fields.
 */
public class PushParams {
    /**
     * Holds every value as a string: an int extra 3 is stored as "3" and parsed back by
     * getPushType.
     */
    private final Bundle extras = new Bundle();
    private final Uri uri;
    private boolean handled;

    public PushParams(Intent intent) {
        Uri data = null;
        if (intent != null) {
            if (intent.getExtras() != null) {
                for (String key : intent.getExtras().keySet()) {
                    Object value = intent.getExtras().get(key);
                    // Null values and nested Bundles are skipped.
                    if (value != null && !(value instanceof Bundle)) {
                        extras.putString(key, String.valueOf(value));
                    }
                }
            }
            data = intent.getData();
        }
        uri = data;
        readUri(data);
    }

    public PushParams(Uri uri) {
        this.uri = uri;
        readUri(uri);
    }

    private void readUri(Uri data) {
        // Opaque Uris such as mailto: have no query, and getQueryParameterNames throws on them, so
        // they are skipped.
        if (data == null || data.isOpaque()) {
            return;
        }
        for (String key : data.getQueryParameterNames()) {
            // Extras are read first, so they win: extra type=2 with query ?type=5 gives getType
            // "2".
            if (!extras.containsKey(key)) {
                extras.putString(key, data.getQueryParameter(key));
            }
        }
    }

    public String getExtra(String key) {
        return extras.getString(key);
    }

    public String getType() {
        return getExtra("type");
    }

    public void markHandled() {
        handled = true;
    }

    public boolean isHandled() {
        return handled;
    }

    public int getPushType() {
        String value = getExtra("push_type");
        try {
            // A missing or non-numeric value gives -1: "3" gives 3, "abc" gives -1.
            return TextUtils.isEmpty(value) ? -1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public boolean isPermanent() {
        // Only the exact string "true" counts; a Boolean extra true was stored as "true" and
        // matches.
        return "true".equals(getExtra("permanent"));
    }

    public PermanentNotification getPermanentNotification() {
        String json = getExtra("json");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, PermanentNotification.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getMessageId() {
        String id = getExtra("extra_message_id");
        // "extra_message_id" wins over "message_id" when both are present.
        return id != null ? id : getExtra("message_id");
    }

    public boolean isSuccess() {
        // A missing value counts as success; only "false" means failure.
        return !"false".equals(getExtra("is_success"));
    }

    public String getLogBannerId() {
        return getExtra("log_banner_id");
    }

    public String getLogSource() {
        String source = getExtra("extra_source");
        return source != null ? source : getExtra("source");
    }

    public String getVideoId() {
        String id = getExtra("videoid");
        return id != null ? id : getExtra("video_id");
    }

    public boolean isBanner() {
        return !TextUtils.isEmpty(getLogBannerId());
    }

    public String getFlag() {
        return getExtra("flag");
    }

    public Bundle toBundle() {
        // Returns a copy, so changes to it do not reach this object's values.
        return new Bundle(extras);
    }

    public Uri getUri() {
        return uri;
    }

    public String getWebUrl() {
        String url = getExtra("html_url");
        // The whole Uri is used only when "html_url" is empty and the scheme starts with "http",
        // which covers http and https; a Uri with another scheme gives null.
        if (TextUtils.isEmpty(url) && uri != null && uri.getScheme() != null && uri.getScheme().startsWith("http")) {
            url = uri.toString();
        }
        return url;
    }

    public boolean isWebPage() {
        return !TextUtils.isEmpty(getWebUrl());
    }

    /** Opens the web page the push names; false when it names none. */
    public boolean handleOpen(Object from, Activity activity, Context context) {
        String url = getWebUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The activity is preferred as the navigation context, with the plain context used when it
        // is null.
        ARouter.getInstance().build("/main/web").withString("url", url)
                .navigation(activity != null ? activity : context);
        return true;
    }
}
