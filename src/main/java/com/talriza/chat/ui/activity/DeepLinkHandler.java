package com.talriza.chat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.create.home.CreateHomeFragment;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.camera.recorder.activity.crop.SpeedVideoCropActivity;
import com.talriza.chat.core.model.LogInfoModel;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.main.service.IDeepLinkService;

/**
 * Opens what a launch's deep link or push names, once the home screen is up. http(s) links and
 * the app's own links (lannetro://.../player?videoid=..) go to the message Router's service
 * (`/message/deep_link`); a link to `/main/make_mv?mv_id=..` opens the MV maker with that template.
 */
public final class DeepLinkHandler {
    private static Uri lastHandled;

    private DeepLinkHandler() {
    }

    public static boolean isHandled(Uri uri) {
        return uri != null && uri.equals(lastHandled);
    }

    public static void dispatch(Activity activity, Uri uri, LogInfoModel logInfo, Bundle extras) {
        if (extras != null && openHandedMedia(activity, extras)) {
            return;
        }
        if (uri == null || isHandled(uri) || !(activity instanceof FragmentActivity)) {
            return;
        }
        lastHandled = uri;
        if ("/main/make_mv".equals(uri.getPath())) {
            // a link or push that names an MV template: the maker downloads it by its mv_id
            ARouter.getInstance().build("/main/make_mv").withString("mv_id", uri.getQueryParameter("mv_id")).navigation(activity);
            return;
        }
        Object service = ARouter.getInstance().build("/message/deep_link").navigation();
        if (!(service instanceof IDeepLinkService)) {
            return;
        }
        String source = logInfo == null || TextUtils.isEmpty(logInfo.getReferrer()) ? "deeplink" : logInfo.getReferrer();
        String link = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme())
                ? "lannetro://open/web_page?html_url=" + Uri.encode(uri.toString()) : uri.toString();
        ((IDeepLinkService) service).routeUri((FragmentActivity) activity, link, source);
    }

    /**
     * What SystemVideoPlayerUI and SystemImageUI hand the launcher: a video opened with the app
     * (launch type 2) goes to the trim screen, a shared picture (type 3) to the first slot of the MV
     * maker, with the device's template.
     */
    private static boolean openHandedMedia(Activity activity, Bundle extras) {
        int type = extras.getInt("intent_launch_type");
        Uri video = extras.getParcelable("intent_data_url");
        if (type == 2 && video != null) {
            activity.startActivity(new Intent(activity, SpeedVideoCropActivity.class)
                    .putExtra("crop_uri", video.toString())
                    .putExtra("upload_video_param", new AfUploadVideoInfo())
                    .putExtra("key_from_type", 2));
            return true;
        }
        if (type == 3) {
            CreateHomeFragment.openMvMaker(activity, extras);
            return true;
        }
        return false;
    }

    /** From the guide, which has started the home screen: opens the link over it. */
    public static void handle(Uri uri, LogInfoModel logInfo) {
        Activity current = VshowApplication.getInstance().getActivityLifecycleCallbacks().currentActivity();
        dispatch(current, uri, logInfo, null);
    }
}
