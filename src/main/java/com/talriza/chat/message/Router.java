/*
 * Turns incoming links into screen navigation and records push-notification statistics. There are
 * three entry points, and all of them feed one set of private open helpers. routeByJson reads a
 * JSON object into RouterProperty, routeUri dispatches on a URI's last path segment and query, and
 * routeNotification dispatches on the push extra named type. Intent-based launches go through
 * startActivitySafely. reportNotification wraps routeNotification, then sends statistics and
 * stores the notification time in AccountManager. Recorder routes may fetch details over a lazily
 * created UseOkHttp client and download music before opening the upload screen, and uploadLog zips
 * and sends logs on a short-lived background thread.
 */
package com.talriza.chat.message;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.downloader.zipprocessor.ZipUtils;
import com.google.gson.annotations.SerializedName;
import com.lannetro.common.me.bean.AfMusicColletInfo;
import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.camera.recorder.common.base.ActivityLauncher;
import com.talriza.chat.collect.activity.InvestDetailActivity;
import com.talriza.chat.core.model.ComeFromType;
import com.talriza.chat.common.config.FeatureSwitch;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.common.utils.FileUtils;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.common.utils.NetworkUtils;
import com.talriza.chat.common.util.ToastUtils;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.data.DownloadListener;
import com.talriza.chat.data.MusicDownloadManager;
import com.talriza.chat.data.NotifyState;
import com.talriza.chat.data.bean.NotificationStat;
import com.talriza.chat.data.stats.StatsReporter;
import com.talriza.chat.utils.CountryUtils;
import com.talriza.chat.utils.DateUtils;
import com.talriza.chat.helper.UpdateChecker;
import com.talriza.chat.me.person.PersonActivity;
import com.talriza.chat.net.HttpTimeOutConfig;
import com.talriza.chat.net.HttpUtils;
import com.talriza.chat.net.UseOkHttp;
import com.talriza.chat.ui.activity.WebViewActivity;
import com.talriza.chat.ui.activity.home.PlayVideoListActivity;
import com.talriza.chat.ui.activity.home.bean.AfDuetInfo;
import com.talriza.chat.ui.activity.home.bean.AfInvestInfo;
import com.talriza.chat.ui.activity.home.bean.PermanentNotification;

import org.peldelin.version.VersionManager;
import org.peldelin.version.VersionStat;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no static state; each instance keeps its own source label, lazily built HTTP client and
 * log-upload thread, so callers that reuse one Router share that client across routes.
 */
public class Router {

    /**
     * Target of Gson parsing in routeByJson; each field accepts several key spellings, so a
     * payload using activity_id, activityid or activityId fills the same field, and videoId can
     * also come from a key named source.
     */
    @Keep
    class RouterProperty {

        @SerializedName(value = "activityId", alternate = {"activity_id", "activityid"})
        private String activityId = "";

        @SerializedName(value = "userId", alternate = {"user_id", "userid"})
        private String userId = "";

        @SerializedName(value = "videoId", alternate = {"video_id", "source"})
        private String videoId = "";

        @SerializedName(value = "musicId", alternate = {"music_id", "muiscid"})
        private String musicId = "";

        @SerializedName(value = "stickerId", alternate = "sticker_id")
        private String stickerId = "";

        @SerializedName(value = "duetId", alternate = "duet_id")
        private String duetId = "";

        /**
         * Parsed from the JSON key type through the SerializedName values on RouterType;
         * routeByJson returns early when this ends up null.
         */
        private RouterType type = RouterType.NONE;

        public RouterType getType() {
            return type;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getUserId() {
            return userId;
        }

        public String getVideoId() {
            return videoId;
        }

        String getMusicId() {
            return musicId;
        }

        String getDuetId() {
            return duetId;
        }

        String getStickerId() {
            return stickerId;
        }
    }

    /**
     * Each constant matches a long and a short JSON spelling, for example both user_homepage and
     * user give USER_HOMEPAGE. Gson maps an enum string it does not recognise to null rather than
     * failing, which routeByJson treats as invalid input.
     */
    @Keep
    public enum RouterType {

        @SerializedName(value = "user_homepage", alternate = "user")
        USER_HOMEPAGE,

        @SerializedName(value = "activity_homepage", alternate = "activity")
        ACTIVITY_HOMEPAGE,

        @SerializedName(value = "music_homepage", alternate = "music")
        MUSIC_HOMEPAGE,

        @SerializedName(value = "duet_homepage", alternate = "duet")
        DUET_HOMEPAGE,

        @SerializedName(value = "video_player", alternate = "player")
        VIDEO_PLAYER,

        @SerializedName(value = "video_recorder", alternate = "recorder")
        VIDEO_RECORDER,

        /**
         * Has no SerializedName, so Gson only matches it from the literal constant name;
         * routeByJson sends it to the default branch, which only logs.
         */
        NONE

    }

    /**
     * Created on the first uploadLog call and cleared again at the end of that call, so each call
     * runs its work on a fresh HandlerThread.
     */
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Built on first use by getHttpClient and then reused for every detail fetch and log upload
     * made through this Router.
     */
    private UseOkHttp httpClient;

    private AfUploadVideoInfo uploadVideoInfo = null;
    private String pendingUrl = null, source;

    /**
     * Read only by onPermissionResult; while it is false, that method reports request 1001 as not
     * handled by this class.
     */
    private boolean permissionPending = false;

    public Router(String source) {
        // A null or empty source falls back to mainTab, so this field is never empty after
        // construction.
        this.source = TextUtils.isEmpty(source) ? "mainTab" : source;
    }

    /**
     * When setToView is false the notification is routed first, and statistics are sent
     * afterwards. If routing reports no match and FeatureSwitch is off, an upgrade prompt is
     * shown, since the type is unknown to this build. With setToView true nothing is opened and
     * only statistics run. A null or empty type returns before anything else, including
     * markHandled.
     */
    public void reportNotification(FragmentActivity context, PushParams parameter, int networkType, String extraMsgId, boolean setToView) {
        String tag = parameter.getType();
        if (TextUtils.isEmpty(tag)) {
            Logger2.warn("Router", "can not find type from intent");
            return;
        }

        if (!setToView) {
            boolean deal = (routeNotification(
                    context
                    ,parameter
                    , networkType));

            if (!deal && !FeatureSwitch.isEnabled() && context != null) {
                showUpgradeDialog(context, R.string.upgrade_popup_notify_msg);
            }
        }
        // Runs whether or not routing happened, so the parameters are marked consumed even when
        // only statistics are wanted.
        parameter.markHandled();
        int pushType = parameter.getPushType();
        // A push type of -1 skips all statistics and leaves the stored notification time
        // unchanged.
        if (pushType != -1) {
            boolean setFlag = parameter.isPermanent();

            // The permanent flag is stored in the shared NotifyState singleton before branching,
            // so other readers of NotifyState see the latest notification's kind.
            NotifyState.getInstance().setPermanent(setFlag);
            if (setFlag) {
                StatsReporter.reportPermanent(100123
                        , parameter.getPermanentNotification()
                        , tag);
                // The same timestamp is passed both as the formatted day and as raw milliseconds,
                // so the two stored values always agree.
                long currentTime = System.currentTimeMillis();

                AccountManager.getInstance().saveNotifyTime(DateUtils.formatDay(currentTime), currentTime);
            } else {
                String msgId = parameter.getMessageId();
                String issuc = parameter.isSuccess()?"1":"0";

                String logBannerId = (!TextUtils.isEmpty(parameter.getLogBannerId()))
                        ? parameter.getLogBannerId()
                        : null;

                String statVideoType = resolveStatType(parameter, extraMsgId);

                NotificationStat notifyBase = new NotificationStat(tag, msgId, extraMsgId, issuc, logBannerId, parameter.getLogSource(), statVideoType);
                // notify and notifyBase refer to one NotificationStat object, so the video id set
                // through notifyBase and the extras set through notify all end up in the single
                // reported record.
                NotificationStat notify = notifyBase;

                String videoId = parameter.getVideoId();
                notifyBase.video_id = videoId;

                notify.extra_1 = parameter.getExtra("extra_1");
                notify.extra_2 = parameter.getExtra("extra_2");
                // The banner id comes from the extra logBanner_id, separately from the logBannerId
                // value passed to the constructor above.
                notify.banner_id = parameter.getExtra("logBanner_id");

                StatsReporter.reportNotification(100003, notify);


                long currentTime = System.currentTimeMillis();

                AccountManager.getInstance().saveNotifyTime(DateUtils.formatDay(currentTime), currentTime);
            }
        }
    }

    /**
     * Thin wrapper that always routes first (setToView false); the stat argument is passed on in
     * the networkType position of reportNotification.
     */
    public void handleNotify(FragmentActivity context
            , PushParams parameter
            , int stat
            , String extraMsgId) {
        reportNotification(context, parameter, stat, extraMsgId, false);
    }

    /**
     * Picks the video-type label by first match in a fixed order. Banner gives 4, permanent gives
     * 1, a flag of exactly the string true gives 3; otherwise an extraMsgId starting with rec_
     * gives 1, any other id or a null id gives 2. For example, a non-banner, non-permanent push
     * with extraMsgId rec_88 yields 1, and with abc yields 2. Because banner is tested first, a
     * push that is both banner and permanent yields 4.
     */
    private String resolveStatType(PushParams parameter, String extraMsgId) {
        String statVideoType = "";
        if (parameter == null) {
            return statVideoType;
        }

        if (parameter.isBanner()) {
            statVideoType = "4";
        } else if (parameter.isPermanent()) {
            statVideoType = "1";
        } else if ("true".equals(parameter.getFlag())) {
            statVideoType = "3";
        } else {
            if (extraMsgId != null) {
                statVideoType = extraMsgId.startsWith("rec_")
                        ? "1"
                        : "2";
            } else {
                statVideoType = "2";
            }
        }
        return statVideoType;
    }


    /**
     * Despite its name, networkType here carries the notice kind, matched below as 1, 2, 3, 7 or
     * 8. routeNotification passes that kind in this slot, passes its own networkType as appState,
     * and sets setToView false. Those calls therefore only reach the negative-value and login
     * checks and return true once the user is logged in.
     */
    public boolean reportNoticePush(Activity activity, int networkType, int appState, String extraMsgId, boolean setToView, PushParams parameter) {
        // A negative kind is rejected with a 100012 report using code 2, except when the stats log
        // level is 999, and the method returns false.
        if (networkType <= -1) {
            if (StatsReporter.getLogLevel() != 999) {
                StatsReporter.getInstance().report(100012, "2", "", "");
            }
            Logger2.warn("Router", "is not notice push type: " + networkType);
            return false;
        }
        // Sends a logged-out user to the login screen tagged notice_push, and returns false so the
        // caller knows nothing was shown.
        if (!AccountManager.getInstance().isLoggedIn()) {
            ActivityLauncher.launchLogin(activity, "notice_push");
            return false;
        }
        if (setToView) {
            String resolveStatVideoType = resolveStatType(parameter, extraMsgId);

            String logBannerId = (!TextUtils.isEmpty(parameter.getLogBannerId()))
                    ? parameter.getLogBannerId()
                    : null;

            // The record starts with the type web_comment_like_msg; each switch case below
            // overwrites notify_msg_type with its own label before reporting.
            NotificationStat notification = new NotificationStat("web_comment_like_msg", "1", extraMsgId, "1", logBannerId, parameter.getLogSource(), resolveStatVideoType);
            String videoId = parameter.getVideoId();
            notification.video_id = videoId;

            notification.extra_1 = parameter.getExtra("extra_1");
            notification.extra_2 = parameter.getExtra("extra_2");
            notification.banner_id = parameter.getExtra("logBanner_id");

            // Each known kind sends the same pair of reports, a 100003 notification record and a
            // 100012 event with code 1, and differs only in the label. A kind outside 1, 2, 3, 7
            // and 8 sends neither report but still saves the notify time below.
            switch (networkType) {
                case 7:
                    notification.notify_msg_type = "web_comment_like_msg";
                    StatsReporter.reportNotification(100003, notification);
                    StatsReporter.getInstance().report(100012, "1", "web_comment_like_msg", extraMsgId);
                    break;
                case 1:
                    notification.notify_msg_type = "web_like_msg";
                    StatsReporter.reportNotification(100003, notification);
                    StatsReporter.getInstance().report(100012, "1", "web_like_msg", extraMsgId);
                    break;
                case 2:
                    notification.notify_msg_type = "web_comment_msg";
                    StatsReporter.reportNotification(100003, notification);
                    StatsReporter.getInstance().report(100012, "1", "web_comment_msg", extraMsgId);
                    break;
                case 3:
                    notification.notify_msg_type = "web_follow_msg";
                    StatsReporter.reportNotification(100003, notification);
                    StatsReporter.getInstance().report(100012, "1", "web_follow_msg", extraMsgId);
                    break;
                case 8:
                    notification.notify_msg_type = "web_duet_msg";
                    StatsReporter.reportNotification(100003, notification);
                    StatsReporter.getInstance().report(100012, "1", "web_duet_msg", extraMsgId);
                    break;

            }

            long nowTime = System.currentTimeMillis();
            AccountManager.getInstance().saveNotifyTime(DateUtils.formatDay(nowTime), nowTime);
        }
        return true;
    }

    /**
     * Returns true only for request code 1001 while permissionPending is set, telling the caller
     * the result was consumed. If any permission in that result was denied, a toast tied to the
     * activity lifecycle is shown. The permissions array and callback argument are not read.
     */
    public boolean onPermissionResult(FragmentActivity context, int requestCode, String[] permissions,
                                   int[] grantResults, ComeFromType callback) {
        if (requestCode == 1001) {
            if (permissionPending) {
                if (!PermissionUtils.isAllGranted(grantResults)) {
                    ToastUtils.getInstance().showWithLifecycle(context.getLifecycle(), context, R.string.need_permission);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * SINGLE_TOP with CLEAR_TOP makes an already running target on the stack be brought forward,
     * and the activities above it removed, instead of stacking a duplicate. A missing target
     * activity is logged rather than thrown, so a bad route never crashes the caller.
     */
    private void startActivitySafely(Context context, Intent i) {
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Logger2.exception(e);
        }
    }

    /**
     * On Upgrade, the network is checked first; with no connection only a toast is shown and no
     * update check or upgrade stat is recorded.
     */
    private void showUpgradeDialog(final Activity context, int strRes) {
        new AlertDialog.Builder(context)
                .setMessage(strRes)
                .setPositiveButton(R.string.upgrade, (dialog, which) -> {
                    dialog.dismiss();
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        new UpdateChecker(context).checkUpdate();
                        VersionStat.getInstance().onUpgrade();
                    } else {
                        ToastUtils.getInstance().showToast(context, R.string.base_network_unavailable);
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();

    }

    /**
     * A sticker route has no fragment and no prepared upload info, so openRecorder builds a fresh
     * AfUploadVideoInfo.
     */
    private void openStickerRecorder(FragmentActivity context, String stickerId) {
        openRecorder(context, null, null, stickerId);
    }

    /**
     * The caller's PushParams bundle is merged into the extras last, so a key it carries with the
     * same name replaces resource_creation_id or permanent_data set just above.
     */
    public void openVideoList(Context context, String id, PermanentNotification notification, PushParams parameter) {
        Intent i = new Intent(context, PlayVideoListActivity.class);
        i.putExtra("resource_creation_id", id);
        if (notification != null)
            i.putExtra("permanent_data", notification);

        Bundle b = null;
        if (parameter != null) {
            b = parameter.toBundle();
        }
        if (b != null){
            i.putExtras(b);
        }

        startActivitySafely(context, i);
    }

    /**
     * Plays a single id with no push extras, by delegating to openVideoList with a null
     * PushParams.
     */
    public void openVideoPlayer(Context context, String id, PermanentNotification notification) {
        openVideoList(context, id, notification, null);
    }

    /**
     * Only the user id is filled in on the AfUserInfo handed to the profile screen.
     */
    private void openUserPage(Context context, String userId) {
        AfUserInfo user = new AfUserInfo();
        user.setUserid(userId);
        PersonActivity.start3(context, user);
    }

    /**
     * Forwards its arguments in order to openInvestActivity, so source lands in the video slot and
     * type in the user slot.
     */
    private void openMusicPage(Context context, String musicId, String source, String type) {
        openInvestActivity(context, musicId, source, type);
    }

    /**
     * Asynchronous: the recorder opens only after the detail request succeeds and handleInvestInfo
     * runs. The error callback is empty, so a failed request leaves the user where they were with
     * no message.
     */
    private void openActivityRecorder(FragmentActivity context, String activityId) {
        getHttpClient().getInvestDetial(activityId,
                data -> handleInvestInfo(context, data),
                (code, msg) -> {
                });
    }

    /**
     * Same shape as the activity route: success goes to handleMusicInfo, and a failed request
     * produces no visible result.
     */
    private void openMusicRecorder(FragmentActivity context, String musicId) {
        getHttpClient().getMusicCollectDetial(musicId,
                data -> handleMusicInfo(context, data),
                (code, msg) -> {
                });
    }

    /**
     * The video id comes from the query key videoid, and the whole URI is wrapped in PushParams so
     * its values reach the player as extras.
     */
    private void openPlayerUri(FragmentActivity context, Uri uri) {
        openVideoList(context, uri.getQueryParameter("videoid"), null, new PushParams(uri));
    }

    private void openPlayerFromParams(FragmentActivity context, PushParams pushParams) {
        openVideoList(context, pushParams.getVideoId(), pushParams.getPermanentNotification(), pushParams);
    }

    private void openWebPage(FragmentActivity context, PushParams pushParams) {
        openWebView(context, pushParams.getWebUrl());
    }

    /**
     * A null or empty url is logged and ignored. setFlags replaces any earlier flags, so it has to
     * come before startActivitySafely adds SINGLE_TOP and CLEAR_TOP; NEW_TASK lets an outside app
     * handle the view.
     */
    private void openBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            Logger2.d("Router", "url is empty");

            return;
        }

        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, i);
    }

    /**
     * The page address travels in the extra bannerhtmlurl; an empty url stops here without opening
     * the web screen.
     */
    private void openWebView(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            Logger2.d("Router", "url is empty");
            return;
        }
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("bannerhtmlurl", url);
        startActivitySafely(context, i);
    }

    /**
     * Null or empty ids are replaced with empty strings, so the detail screen never receives a
     * null for the invest id, video or user. invest_type is always 0 on this path.
     */
    private void openInvestActivity(Context context, String investId, String videoId, String userId) {
        Intent i = new Intent(context, InvestDetailActivity.class);
        AfInvestInfo investInfo = new AfInvestInfo();
        investInfo.invest_id = !TextUtils.isEmpty(investId) ? investId : "";
        i.putExtra("invest_type", 0);
        i.putExtra("invest_info", investInfo);
        i.putExtra("invest_video", !TextUtils.isEmpty(videoId) ? videoId : "");
        i.putExtra("invest_user", !TextUtils.isEmpty(userId) ? userId : "");
        startActivitySafely(context, i);
    }

    /**
     * Only the duet video id is set; the duet screen is launched through its own static starter,
     * not startActivitySafely.
     */
    private void openDuetPage(Context context, String duetVideoId) {
        AfDuetInfo duet = new AfDuetInfo();
        duet.duetVideoid = duetVideoId;
        InvestDetailActivity.startWithDuet(context, duet);
    }

    /**
     * Reuses the given upload info when present, otherwise starts from a new one. A sticker id is
     * copied into frontChartletId only when it is made of digits alone, so a value like 12a is
     * ignored and the recorder opens without a sticker. When a fragment is given, its activity is
     * used as the navigation context.
     */
    private void openRecorder(FragmentActivity context, Fragment fragment, AfUploadVideoInfo uploadInfo, String sticker) {
        AfUploadVideoInfo info = uploadInfo != null ? uploadInfo : new AfUploadVideoInfo();
        if (!TextUtils.isEmpty(sticker) && TextUtils.isDigitsOnly(sticker)) {
            info.frontChartletId = Integer.parseInt(sticker);
        }
        ARouter.getInstance().build("/main/upload").withSerializable("upload_video_param", info)
                .navigation(fragment != null ? fragment.getActivity() : context);
    }

    /**
     * Parses the JSON and dispatches on its type. For example, a payload with type music and
     * music_id 7 becomes MUSIC_HOMEPAGE and opens the music page with id 7 and the parsed video
     * and user ids. Invalid JSON, or a type Gson could not map, returns after a debug log.
     */
    public void routeByJson(FragmentActivity context, String data) {
        RouterProperty property = (RouterProperty) JsonUtils.fromJson(data, RouterProperty.class);
        if (property == null || property.getType() == null) {
            Logger2.d("Router", "not invalid json");

            return;
        }

        switch (property.getType()) {
            case USER_HOMEPAGE:
                openUserPage(context, property.getUserId());
                break;
            case ACTIVITY_HOMEPAGE:
                openInvestActivity(context, property.getActivityId(),
                        property.getVideoId(), property.getUserId());
                break;
            case MUSIC_HOMEPAGE:
                openMusicPage(context, property.getMusicId(),
                        property.getVideoId(), property.getUserId());
                break;
            case VIDEO_PLAYER:
                openVideoPlayer(context, property.getVideoId(), null);
                break;
            case VIDEO_RECORDER:
                // Chooses the first non-empty id in the order activity, music, sticker. With none
                // present, nothing opens and nothing is logged.
                if (!TextUtils.isEmpty(property.getActivityId())) {
                    openActivityRecorder(context, property.getActivityId());
                } else if (!TextUtils.isEmpty(property.getMusicId())) {
                    openMusicRecorder(context, property.getMusicId());
                } else if (!TextUtils.isEmpty(property.getStickerId())) {
                    openStickerRecorder(context, property.getStickerId());
                }
                break;
            case DUET_HOMEPAGE:
                openDuetPage(context, property.getDuetId());
                break;
            default:
                Logger2.info("Router", "illegal router type");
                break;
        }
    }

    /**
     * Dispatches on the URI's last path segment, matched without regard to case. For example, a
     * URI whose last segment is user and whose query has userid=42 opens the profile for 42. With
     * no matching segment, the first non-empty id among activityid, musicid, duetVideoId and
     * videoid picks the screen. A null parameter or activity only logs. networkType is not read
     * here.
     */
    public void routeUri(FragmentActivity activity, String parameter, int networkType) {
        if (parameter != null && activity != null) {
            Uri uri = Uri.parse(parameter);

            String userId = uri.getQueryParameter("userid");
            // getQueryParameter is case-sensitive, so both spellings userid and userId are tried,
            // the lowercase one first.
            if (userId == null) {
                userId = uri.getQueryParameter("userId");
            }
            String investId = uri.getQueryParameter("activityid");
            String musicId = uri.getQueryParameter("musicid");
            String duetVideoId = uri.getQueryParameter("duetVideoId");
            String videoId = uri.getQueryParameter("videoid");

            String action = uri.getLastPathSegment();
            if ("player".equalsIgnoreCase(action)) {
                // Both branches end in openVideoList with the URI wrapped in PushParams; the
                // config flag only decides whether a track event 10 is recorded first.
                if (HttpTimeOutConfig.getInstance().isDoubleType()) {
                    ActionTracker.getInstance().track(10);

                    openVideoList(activity, videoId, null, new PushParams(uri));
                } else {
                    openPlayerUri(activity, uri);
                }
            } else if ("recorder".equalsIgnoreCase(action)) {
                // The sticker id is read only for the recorder action; the activity and music ids
                // take priority over it, as in routeByJson.
                String stickerId = uri.getQueryParameter("stickerid");
                if (!TextUtils.isEmpty(investId)) {
                    ActionTracker.getInstance().track(4);

                    openActivityRecorder(activity, investId);
                } else if (!TextUtils.isEmpty(musicId)) {
                    ActionTracker.getInstance().track(4);

                    openMusicRecorder(activity, musicId);
                } else if (!TextUtils.isEmpty(stickerId)) {
                    ActionTracker.getInstance().track(4);

                    openStickerRecorder(activity, stickerId);
                }
            } else if ("user".equalsIgnoreCase(action)) {
                ActionTracker.getInstance().track(16);

                openUserPage(activity, userId);
            } else if ("music".equalsIgnoreCase(action)) {

                ActionTracker.getInstance().track(31);

                openMusicPage(activity, musicId, videoId, null);
            } else if ("activity".equalsIgnoreCase(action)) {
                ActionTracker.getInstance().track(6);

                openInvestActivity(activity, investId, videoId, null);
            } else if ("duet".equalsIgnoreCase(action)) {

                ActionTracker.getInstance().track(48);

                openDuetPage(activity, duetVideoId);
            } else if ("web_page".equalsIgnoreCase(action)) {
                ActionTracker.getInstance().track(9);

                openWebView(activity, uri.getQueryParameter("html_url"));
            } else if ("browser".equalsIgnoreCase(action)) {
                openBrowser(activity, uri.getQueryParameter("html_url"));
            } else if ("upgrade_app".equalsIgnoreCase(action)) {
                VersionManager.getInstance().downloadApp(activity, uri.getQueryParameter("html_url"));
            } else if (!TextUtils.isEmpty(investId)) {
                ActionTracker.getInstance().track(6);

                openInvestActivity(activity, investId, videoId, null);
            } else if (!TextUtils.isEmpty(musicId)) {
                ActionTracker.getInstance().track(31);

                openMusicPage(activity, musicId, videoId, null);
            } else if (!TextUtils.isEmpty(duetVideoId)) {
                ActionTracker.getInstance().track(48);

                openDuetPage(activity, duetVideoId);
            } else if (!TextUtils.isEmpty(videoId)) {
                ActionTracker.getInstance().track(10);

                openVideoPlayer(activity, videoId, null);
            }

            return;
        }
        Logger2.d("Router", "parameter is null");
    }

    /**
     * Returns true when the type is recognised, even if the chosen screen then does nothing, and
     * false for a null activity, an empty type or an unknown type; reportNotification uses false
     * to decide on the upgrade prompt. The type comes from the extra named type, and a null
     * parameter is not checked.
     */
    public boolean routeNotification(FragmentActivity activity, PushParams parameter, int networkType) {
        if (activity == null)
            return false;

        String type = parameter.getExtra("type");
        if (TextUtils.isEmpty(type)) {
            Logger2.warn("Router", "can not find type from intent");
            return false;
        }

        String extraMsgId = parameter.getExtra("extra_message_id");
        String userId = parameter.getExtra("userid");
        String video = parameter.getVideoId();

        switch (type) {
            case "web":
                // A user id takes priority over a video id. With neither, nothing opens but the
                // method still returns true.
                if (!TextUtils.isEmpty(userId)) {

                    ActionTracker.getInstance().track(16);

                    openUserPage(activity, userId);
                } else if (!TextUtils.isEmpty(video)) {

                    // The config flag decides whether a track event 10 is recorded and the list
                    // opened directly. Otherwise the push's own URI is used when it has one, and
                    // the plain parameters are used when it does not.
                    if (HttpTimeOutConfig.getInstance().isDoubleType()) {
                        ActionTracker.getInstance().track(10);

                        openVideoList(activity, video, parameter.getPermanentNotification(), parameter);
                    } else {
                        if (parameter.getUri() != null) {
                            openPlayerUri(activity, parameter.getUri());
                        } else {
                            openPlayerFromParams(activity, parameter);
                        }
                    }
                }
                return true;
            case "web_video_post":
            case "web_view_msg":

                ActionTracker.getInstance().track(10);

                openVideoPlayer(activity, video, null);
                return true;
            case "web_like_msg":

                ActionTracker.getInstance().track(22);

                // Notice types hand their kind code (1 like, 2 comment, 3 follow, 7 comment like,
                // 8 duet) to reportNoticePush with setToView false, so only the login check runs;
                // the code matches the labels used in reportNoticePush's switch.
                reportNoticePush(activity, 1, networkType, extraMsgId, false, parameter);
                return true;
            case "web_comment_msg":

                ActionTracker.getInstance().track(23);

                reportNoticePush(activity, 2, networkType, extraMsgId, false, parameter);
                return true;
            case "web_follow_msg":

                ActionTracker.getInstance().track(24);

                reportNoticePush(activity, 3, networkType, extraMsgId, false, parameter);
                return true;
            case "web_comment_like_msg":

                ActionTracker.getInstance().track(22);

                reportNoticePush(activity, 7, networkType, extraMsgId, false, parameter);
                return true;
            case "web_activity":

                ActionTracker.getInstance().track(6);

                openInvestActivity(activity, parameter.getExtra("activityid"), video, userId);

                return true;
            case "web_duet":

                // Prefers the dedicated duet_video_id extra and falls back to the push's general
                // video id when it is missing or empty.
                String duetId = parameter.getExtra("duet_video_id");
                if (TextUtils.isEmpty(duetId)) {
                    duetId = video;
                }

                ActionTracker.getInstance().track(48);

                openDuetPage(activity, duetId);
                return true;
            case "web_html":

                ActionTracker.getInstance().track(9);

                openWebView(activity, parameter.getExtra("html_url"));
                return true;
            case "web_browser":
            case "web_other_app":

                openBrowser(activity, parameter.getExtra("html_url"));
                return true;
            case "web_app_download":

                VersionManager.getInstance().downloadApp(activity, parameter.getExtra("html_url"));
                return true;
            case "web_shoot":
                ActionTracker.getInstance().track(77);

                openStickerRecorder(activity, parameter.getExtra("chartletid"));
                return true;
            case "web_page":
                // handleOpen is given the first chance to open the page and returning true stops
                // here; otherwise the web view opens the push's web URL.
                if (parameter.isWebPage()) {
                    if (parameter.handleOpen(null, activity, VshowApplication.getInstance().getApplicationContext())) {
                        return true;
                    }
                    openWebPage(activity, parameter);
                    return true;
                }
                // not a web page: handled like a corner sticker link
            case "web_corner":
                ActionTracker.getInstance().track(4);

                openStickerRecorder(activity, parameter.getExtra("chartletid"));
                return true;
            case "web_duet_msg":
                ActionTracker.getInstance().track(50);

                reportNoticePush(activity, 8, networkType, extraMsgId, false, parameter);
                return true;
            // Unknown types return false without tracking, which lets reportNotification show the
            // upgrade prompt.
            default:
                return false;
        }
    }


    /**
     * Does its file work on a fresh HandlerThread. If a file ending in vs.zip is already in the
     * log directory, that archive is uploaded alone and http_log.txt is left for a later call.
     * Otherwise http_log.txt is renamed, zipped into a new archive and uploaded. An archive is
     * deleted only after a successful upload, so a failed one stays for the next call.
     */
    public void uploadLog(final String logFId) {
        if (handler == null) {
            handlerThread = new HandlerThread("uploadlog");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                final File logsDir = FileUtils.getLogDir();
                if (logsDir == null) {
                    return;
                }
                // list returns null when the directory cannot be read, and the loop below does not
                // guard against that.
                String[] existFiles = logsDir.list();
                String existFileName = "";
                for (String name : existFiles) {
                    if (name.endsWith("vs.zip")) {
                        // list() returns bare names, so resolve against the log directory
                        existFileName = new File(logsDir, name).getAbsolutePath();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(existFileName)) {
                    final String filePath = existFileName;
                    // The existing archive is sent without logFId; only a newly built archive
                    // carries it.
                    getHttpClient().uploadLog2(existFileName, null, new HttpUtils.HttpCallback() {
                        @Override
                        public void onError(int errorId, String msg) {
                            super.onError(errorId, msg);
                        }

                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            File file = new File(filePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    });

                } else {
                    try {
                        File logFile = new File(logsDir, "http_log.txt");
                        if (logFile.exists()) {
                            String fileName = "up_log.txt";//文件名称
                            final String logPath = logsDir.getAbsolutePath() + File.separator + fileName;
                            String lanneTroId = "";

                            if (AccountManager.getInstance().getUser() != null) {
                                lanneTroId = AccountManager.getInstance().getUser().getLannetroId();
                            }

                            // Archive names follow the pattern user id, dash, current
                            // milliseconds, then vs.zip. The vs.zip suffix is what the search
                            // above looks for, so a failed upload is found again by the next call.
                            // With no logged-in user the id part is empty.
                            final String zipPath = logsDir.getAbsolutePath() + File.separator + lanneTroId + "-" + System.currentTimeMillis() + "vs.zip";
                            File logFile1 = new File(logPath);
                            // The renamed file is what gets zipped and then deleted, so new log
                            // output can start a fresh http_log.txt while this copy is sent.
                            logFile.renameTo(logFile1);
                            ZipUtils.zipFile(logPath, logsDir.getAbsolutePath(), zipPath);
                            logFile1.delete();
                            //上传日志
                            getHttpClient().uploadLog2(zipPath, logFId, new HttpUtils.HttpCallback() {
                                @Override
                                public void onError(int errorId, String msg) {
                                    Logger2.print("uploadLog result:" + errorId + msg);
                                    super.onError(errorId, msg);
                                }

                                @Override
                                public void onSuccess(String response) {
                                    super.onSuccess(response);
                                    Logger2.print("uploadLog result:" + response);
                                    File file = new File(zipPath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // quitSafely lets the runnable already posted above finish before the looper stops, and
        // clearing handler makes the next call build a new thread.
        handlerThread.quitSafely();
        handler = null;
    }

    /**
     * Lazily creates one client per Router instance; there is no locking, so it relies on callers
     * reaching it from one thread at a time.
     */
    private UseOkHttp getHttpClient() {
        if (httpClient == null) {
            httpClient = new UseOkHttp();
        }
        return httpClient;
    }

    /**
     * A null detail result is ignored. A non-empty music URL means the music is downloaded and the
     * recorder opens from downloadMusic's callback. Without one the recorder opens at once with
     * only the activity fields filled.
     */
    private void handleInvestInfo(FragmentActivity context, AfInvestInfo data) {
        if (data == null) {
            return;
        }

        final AfUploadVideoInfo videoInfo = new AfUploadVideoInfo();
        videoInfo.tag = data.invest_id;
        videoInfo.activity_title = data.invest_title;

        // The icon group is copied only for activities that report themselves as galas, so other
        // activities leave icon_group_id at its default.
        if (data.isGalasActivity()) {
            videoInfo.icon_group_id = data.getIconGroupId();
        }

        if (!TextUtils.isEmpty(data.music_id)) {
            videoInfo.music_id = data.music_id;
        }
        videoInfo.camera_from = "invest";
        if (!TextUtils.isEmpty(data.music_url)) {
            videoInfo.music_url = data.music_url;
            downloadMusic(context, videoInfo.music_url, videoInfo);
        } else {
            openRecorder(context, null, videoInfo, null);
        }
    }

    /**
     * Unlike the activity path, a missing music URL does not open the recorder; the user only sees
     * a toast about waiting for the music download.
     */
    private void handleMusicInfo(FragmentActivity context, AfMusicColletInfo data) {
        if (data == null) {
            return;
        }

        final AfUploadVideoInfo videoInfo = new AfUploadVideoInfo();
        videoInfo.music_id = data.music_id;
        videoInfo.music_title = data.title;

        if (!TextUtils.isEmpty(data.picture_url)) {
            videoInfo.music_cover_url = data.picture_url;
        }
        if (!TextUtils.isEmpty(data.music_url)) {
            videoInfo.music_url = data.music_url;
            downloadMusic(context, videoInfo.music_url, videoInfo);
        } else {
            ToastUtils.getInstance().showMessage(context, R.string.wait_music_download);
        }
    }

    /**
     * The recorder opens only from onComplete. Progress, state and task callbacks are ignored, and
     * a download that never completes leaves the user where they were.
     */
    private void downloadMusic(final FragmentActivity context, final String url, final AfUploadVideoInfo videoInfo) {
        MusicDownloadManager.getInstance().download(url, new DownloadListener() {
            @Override
            public void onComplete(File file) {
                // Keeps a JSON map from music URL to local file path under the key music_download.
                // Empty or unparsable JSON gives a null map, which is replaced with a new one, and
                // downloading the same URL again overwrites its earlier path.
                String json = AccountManager.getInstance().getString("music_download", "");
                Map<String, String> musicMap = JsonUtils.toMap(json, String.class, String.class);
                if (musicMap == null) {
                    musicMap = new HashMap<>();
                }
                musicMap.put(url, file.getAbsolutePath());
                AccountManager.getInstance().putString("music_download", JsonUtils.toJson(musicMap));

                videoInfo.music_url = url;
                // The duration is read from the downloaded file, so the recorder gets the length
                // of the audio that was actually saved.
                videoInfo.m_music_time = CountryUtils.getDuration(context, file.getAbsolutePath());
                openRecorder(context, null, videoInfo, null);
            }

            @Override
            public void onTaskStarted(AsyncTask task) {

            }

            @Override
            public void onStateChanged(int state) {

            }

            @Override
            public void onProgress(long downloadSize,long contentLength,long speed) {
            }
        });
    }
}
