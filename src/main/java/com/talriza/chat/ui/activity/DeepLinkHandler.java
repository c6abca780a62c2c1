package com.talriza.chat.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.talriza.chat.VshowApplication;
import com.talriza.chat.core.model.LogInfoModel;
import com.talriza.chat.message.Router;

/**
 * Opens what a launch's deep link or push names, once the home screen is up. http(s) links and
 * the app's own links (lannetro://.../player?videoid=..) go through the message Router.
 */
public final class DeepLinkHandler {
    private static Uri lastHandled;

    private DeepLinkHandler() {
    }

    public static boolean isHandled(Uri uri) {
        return uri != null && uri.equals(lastHandled);
    }

    public static void dispatch(Activity activity, Uri uri, LogInfoModel logInfo, Bundle extras) {
        if (uri == null || isHandled(uri) || !(activity instanceof FragmentActivity)) {
            return;
        }
        lastHandled = uri;
        String source = logInfo == null ? null : logInfo.getReferrer();
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            new Router(TextUtils.isEmpty(source) ? "deeplink" : source)
                    .routeUri((FragmentActivity) activity, "lannetro://open/web_page?html_url="
                            + Uri.encode(uri.toString()), 0);
        } else {
            new Router(TextUtils.isEmpty(source) ? "deeplink" : source)
                    .routeUri((FragmentActivity) activity, uri.toString(), 0);
        }
    }

    /** From the guide, which has started the home screen: opens the link over it. */
    public static void handle(Uri uri, LogInfoModel logInfo) {
        Activity current = VshowApplication.getInstance().getActivityLifecycleCallbacks().currentActivity();
        dispatch(current, uri, logInfo, null);
    }
}
