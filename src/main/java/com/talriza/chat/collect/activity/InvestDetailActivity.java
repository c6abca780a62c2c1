/*
 * Shows a detail screen for either an invest item (investType 0, backed by investInfo) or a duet
 * (investType 2, backed by duetInfo). The screen has a collapsing header with cover, title,
 * creator, follow button and background music, and two video tabs below it. initContentView reads
 * the launch extras and registers the Facebook and EventBus callbacks. initViews binds the views
 * and the pager. initData reads fields set by both of those, so it must run after them; it renders
 * whatever was passed in and asks the presenter for fresh detail. The presenter answers through
 * the InvestView callbacks (onInvestInfoLoaded, onDuetInfoLoaded, onFollowSuccess,
 * onShareUrlLoaded, onError), which re-render the header and start the tab fragments loading.
 */
package com.talriza.chat.collect.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.lite.R;
import com.lannetro.statistics.open.PanelLogger;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.camera.recorder.common.base.ActivityLauncher;
import com.talriza.chat.base.util.NoDoubleClickListener;
import com.talriza.chat.camera.recorder.common.util.RecorderUtils;
import com.talriza.chat.camera.upload.VideoPhotoActivity;
import com.talriza.chat.collect.common.protocal.impl.InvestPresenter;
import com.talriza.chat.common.base.BaseMvpActivity;
import com.talriza.chat.common.base.LogPanel;
import com.talriza.chat.common.base.PageLogPanel;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.common.event.RefreshEvent;
import com.talriza.chat.common.report.FeedReportParams;
import com.talriza.chat.common.report.FeedReporter;
import com.galviza.utils.Logger;
import com.talriza.chat.core.model.ComeFromType;
import com.talriza.chat.common.utils.FileUtils;
import com.talriza.chat.common.utils.NetworkUtils;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.common.util.ShareSource;
import com.talriza.chat.common.util.ToastUtils;
import com.talriza.chat.data.DownloadListener;
import com.talriza.chat.data.GalasManager;
import com.talriza.chat.data.MusicDownloadManager;
import com.talriza.chat.data.bean.GalasInfo;
import com.talriza.chat.data.stats.StatsReporter;
import com.talriza.chat.event.FollowEvent;
import com.talriza.chat.event.LoginStateEvent;
import com.talriza.chat.event.VideoListEvent;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.helper.ClickAnimator;
import com.talriza.chat.helper.CommonUtils;
import com.talriza.chat.helper.ExpandTextRunnable;
import com.talriza.chat.helper.MusicPlayer;
import com.talriza.chat.invest.contract.view.InvestView;
import com.talriza.chat.invest.fragment.HottestVideoFragment;
import com.talriza.chat.invest.fragment.LatestVideoFragment;
import com.talriza.chat.me.person.PersonActivity;
import com.talriza.chat.net.glide.GlideUtil;
import com.talriza.chat.pager.adapter.FragmentListPagerAdapter;
import com.talriza.chat.pager.adapter.TitledPagerAdapter;
import com.talriza.chat.service.appindex.DuetAppIndexer;
import com.talriza.chat.service.appindex.InvestAppIndexer;
import com.talriza.chat.ui.activity.home.PlayVideoListActivity;
import com.talriza.chat.ui.activity.home.bean.AfDuetInfo;
import com.talriza.chat.ui.activity.home.bean.AfInvestInfo;
import com.talriza.chat.ui.customview.AfHeadView;
import com.talriza.chat.ui.customview.CircleNumberProgressBar;
import com.talriza.chat.ui.customview.VideoTabLayout;
import com.talriza.chat.ui.share.ShareHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 话题详情页
 */
@Route(path = "/main/invest")
public class InvestDetailActivity extends BaseMvpActivity<InvestView, InvestPresenter> implements InvestView, View.OnClickListener, MediaPlayer.OnCompletionListener {

    private final String logTag = InvestDetailActivity.class.getSimpleName();

    private VideoTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds the ExpandTextRunnable that renderDetail last posted to infoView. Each render replaces
     * it, and onDestroy drops the reference.
     */
    private Runnable pendingRunnable;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    private CircleNumberProgressBar musicProgressBar;
    private AfInvestInfo investInfo;
    private AfDuetInfo duetInfo;
    /**
     * Path of the cached music file, set only once downloadMusic finds the file or a download
     * completes. playMusic plays only from this path. openRecorder refuses to start while it is
     * empty and the network is up.
     */
    String musicLocalPath;
    private RelativeLayout rootLayout;
    private ConstraintLayout headInfoLayout;
    private View titleBarView;
    private TextView titleView;
    private TextView infoView;
    private ImageView coverImage;
    private ImageView musicButton;
    private TextView joinCountView;
    private LottieAnimationView followButton;
    private Animator followAnimator;
    private TextView recordButton;
    private AfHeadView headView;
    private TextView nameView;
    private ImageView closeButton;
    private ImageView shareButton;

    private HottestVideoFragment hotFragment;
    private LatestVideoFragment latestFragment;

    /**
     * Length of the cached music as measured by CommonUtils.getAudioDuration. It is computed only
     * while still 0, so the first measurement is reused. openRecorder passes it to the recorder as
     * m_music_time and waits while it is 0.
     */
    private int musicDuration = 0;
    /**
     * Serializes musicDownloadMap back to JSON. HTML escaping is disabled so URLs containing
     * characters such as '=' or '&' are stored exactly as written rather than as unicode escapes.
     */
    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Maps a music URL to the local file path it is, or will be, stored at. It is loaded from the
     * "music_download" preference and written back to that preference after each completed
     * download.
     */
    private Map<String, Object> musicDownloadMap;

    /**
     * Set by the generated injector and set again in initContentView for type 0. initData uses it
     * only when no invest_info object arrived, and then it triggers just a network load of the
     * detail.
     */
    @Autowired(name = "hashtag_id")
    String hashtagId;
    /**
     * Selects which object the screen works from: 0 uses investInfo and 2 uses duetInfo.
     * initContentView reads it from the "invest_type" extra with a default of 0, and the header,
     * sharing, follow and record code branch on these two values.
     */
    @Autowired(name = "invest_type")
    int investType;

    /**
     * Optional video id taken from the "invest_video" or "duetvideo" extra. initData opens it in
     * PlayVideoListActivity, and getInvestId falls back to it when no invest_id is known.
     */
    private String investVideo;
    /**
     * Optional user id taken from the "invest_user" or "duetuser" extra. When it is set and
     * someone is logged in, initData opens that user's profile instead of handling investVideo.
     */
    private String investUser;

    private InvestAppIndexer appIndexHelper;
    private DuetAppIndexer duetAppIndexHelper;
    private View toolbarView;
    /**
     * True when the activity is rebuilt from saved state. The next onInvestInfoLoaded or
     * onDuetInfoLoaded then also reloads the latest tab after 200 ms and clears the flag.
     */
    private boolean needsRefresh = false;

    /**
     * The bottom sheet for choosing between shooting and uploading a video. showSelectorDialog
     * reuses it while it is showing and otherwise builds a new one.
     */
    private Dialog selectorDialog;
    /**
     * Last header state seen by the offset listener, null before the first callback. It exists so
     * the title bar colour is changed only when the header moves into COLLAPSED or out of it.
     */
    private AppBarState appBarState;

    private final PanelLogger panelLogger = new PanelLogger();
    /**
     * Panel identity used to log the record selector's show and hide. Its panel id is the page id
     * times 1000, so with getPageId() returning 5 it reports "5000".
     */
    private final LogPanel logPanel = new PageLogPanel(getPageId(), getClsName(), 1) {
        @Override
        public String logGetPanelId() {
            return "" + getPageId() * 1000;
        }
    };

    /**
     * Builds tab report parameters. pageId is 6 for investType 0 and 48 for any other type.
     * tabName is "Hot" for pager item 0 and "Rank" for item 1. Before viewPager exists the item
     * counts as 0, so tabName is "Hot".
     */
    private FeedReportParams buildFeedParams() {
        FeedReportParams params = new FeedReportParams();
        params.pageId = investType == 0 ? 6 : 48;

        int currentItem = viewPager == null ? 0 : viewPager.getCurrentItem();
        if (0 == currentItem) {
            params.tabName = "Hot";
        } else if (1 == currentItem) {
            params.tabName = "Rank";
        }
        return params;
    }

    /**
     * Fills the header from investInfo when investType is 0 or from duetInfo when it is 2, so the
     * matching field must be non-null. Both branches run in the same order: creator avatar and
     * follow button, cover, title, name, join count, music button plus download, expandable
     * description, and finally a background image loaded after the next layout pass.
     */
    private void renderDetail() {
        if (investType == 0) {
            // Without a creator user id, the avatar and follow button are hidden with INVISIBLE,
            // so they keep their space in the layout.
            if (investInfo.mUserinfo != null && !TextUtils.isEmpty(investInfo.mUserinfo.userid)) {
                headView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(investInfo.mUserinfo.getAvatarUrl())) {
                    GlideUtil.loadAvatar(headView.getHeadView(), investInfo.mUserinfo.getAvatarUrl());
                } else {
                    headView.getHeadView().setImageDrawable(getResources().getDrawable(R.drawable.icon_default_avatar));
                }

                // The follow state is queried only when a token exists, the creator is someone
                // else, and follow_flag is still -1. The answer arrives in onFollowStateChecked.
                if (investInfo.mUserinfo != null && !TextUtils.isEmpty(AccountManager.getInstance().getToken()) && !AccountManager.isCurrentUser(investInfo.mUserinfo)) {
                    if (investInfo.mUserinfo.follow_flag == -1 && !TextUtils.isEmpty(investInfo.mUserinfo.userid))
                        presenter.checkFollowStatus(investInfo.mUserinfo.userid);
                }

                // A logged-in user viewing their own item gets no follow button.
                if (investInfo.mUserinfo != null && AccountManager.getInstance().isLoggedIn() && AccountManager.isCurrentUser(investInfo.mUserinfo)) {
                    if (followButton.getVisibility() != View.GONE)
                        followButton.setVisibility(View.GONE);
                }

                if (!AccountManager.getInstance().isLoggedIn()) {
                    showFollowButton();
                }
            } else {
                headView.setVisibility(View.INVISIBLE);
                followButton.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(investInfo.music_cover_url)) {
                GlideUtil.load(coverImage, investInfo.music_cover_url, R.drawable.img_juhe_hashtag_defult_image);
            }
            if (!TextUtils.isEmpty(investInfo.invest_title)) {
                titleView.setText(investInfo.invest_title);
            }

            if (investInfo.mUserinfo != null) {
                if (!TextUtils.isEmpty(investInfo.mUserinfo.name)) {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(investInfo.mUserinfo.name);
                    // The user type is applied only when a name is present; a missing name hides
                    // nameView instead.
                    headView.setUserType(null != investInfo ? investInfo.mUserinfo.userType : 0, AfHeadView.SIZE_NORMAL);
                } else {
                    nameView.setVisibility(View.GONE);
                }
            }
            // Replaces the {$joincount} placeholder in the resource string with view_num after
            // NetworkUtils.formatCount formats it.
            String content = getResources().getString(R.string.collect_invest_join).replace("{$joincount}", NetworkUtils.formatCount(investInfo.view_num));
            joinCountView.setText(content);
            if (!TextUtils.isEmpty(investInfo.music_url)) {
                musicButton.setVisibility(View.VISIBLE);
                // The download setup is wrapped so that an exception is only logged and the rest
                // of the header still renders.
                try {
                    downloadMusic(investInfo.music_url);
                } catch (Exception e) {
                    Log.e(logTag, "onMusicDownload: error " + e.toString());
                }
            } else {
                musicButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(investInfo.invest_info)) {
                // The runnable is given a reference to itself before it is posted. Posting queues
                // it on infoView rather than running it inline during this render.
                pendingRunnable = new ExpandTextRunnable(infoView, investInfo.invest_info);
                ((ExpandTextRunnable) pendingRunnable).setRunnable(pendingRunnable);
                infoView.post(pendingRunnable);
            }
            rootLayout.requestLayout();

            // The listener removes itself on its first call. It defers the blurred background
            // until headInfoLayout has been laid out after the requestLayout above.
            headInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headInfoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    GlideUtil.loadBackground(headInfoLayout, investInfo.music_cover_url, R.drawable.collect_img_activity_bg, true);
                }
            });
            // An activity_status of 2 shows the unavailable toast. The record button checks the
            // same value and refuses to open the selector.
            if (investInfo.activity_status == 2) {
                showToast(R.string.collect_hastag_unavailable);
            }
        } else if (investType == 2) {
            if (duetInfo.mUserinfo != null && !TextUtils.isEmpty(duetInfo.mUserinfo.userid)) {
                headView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(duetInfo.mUserinfo.getAvatarUrl())) {
                    GlideUtil.loadAvatar(headView.getHeadView(), duetInfo.mUserinfo.getAvatarUrl());
                } else {
                    headView.getHeadView().setImageDrawable(getResources().getDrawable(R.drawable.icon_default_avatar));
                }

                if (duetInfo.mUserinfo != null && !TextUtils.isEmpty(AccountManager.getInstance().getToken()) && !AccountManager.isCurrentUser(duetInfo.mUserinfo)) {
                    if (duetInfo.mUserinfo.follow_flag == -1) presenter.checkFollowStatus(duetInfo.mUserinfo.userid);
                }

                if (duetInfo.mUserinfo != null && AccountManager.getInstance().isLoggedIn()
                        && AccountManager.isCurrentUser(duetInfo.mUserinfo)) {
                    if (followButton.getVisibility() != View.GONE)
                        followButton.setVisibility(View.GONE);
                }

                if (!AccountManager.getInstance().isLoggedIn()) {
                    showFollowButton();
                }
            } else {
                headView.setVisibility(View.INVISIBLE);
                followButton.setVisibility(View.INVISIBLE);
            }
            // The duet cover replaces the placeholder only when a cover URL exists and
            // video_status is 4. toggleMusic uses the same status check to allow playback.
            if (!TextUtils.isEmpty(duetInfo.duet_cover_url) && duetInfo.video_status == 4) {
                coverImage.setBackground(null);
                GlideUtil.load(coverImage, duetInfo.duet_cover_url, R.drawable.img_juhe_duet_defult_image);
            }
            // A duet without its own title falls back to the generic duet string.
            if (!TextUtils.isEmpty(duetInfo.duet_title)) {
                titleView.setText(duetInfo.duet_title);
            } else {
                titleView.setText(R.string.duet);
            }
            if (duetInfo.mUserinfo != null) {
                nameView.setText(duetInfo.mUserinfo.name);
                headView.setUserType(null != duetInfo ? duetInfo.mUserinfo.userType : 0, AfHeadView.SIZE_NORMAL);
            }
            String content = getResources().getString(R.string.collect_invest_join).replace("{$joincount}", NetworkUtils.formatCount(duetInfo.view_num));
            joinCountView.setText(content);
            if (!TextUtils.isEmpty(duetInfo.music_url)) {
                musicButton.setVisibility(View.VISIBLE);
                try {
                    downloadMusic(duetInfo.music_url);
                } catch (Exception e) {
                    Log.e(logTag, "onMusicDownload: error " + e.toString());
                }
            } else {
                musicButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(duetInfo.duet_info)) {
                pendingRunnable = new ExpandTextRunnable(infoView, duetInfo.duet_info);
                ((ExpandTextRunnable) pendingRunnable).setRunnable(pendingRunnable);
                infoView.post(pendingRunnable);
            }
            rootLayout.requestLayout();

            headInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headInfoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    GlideUtil.loadBackground(headInfoLayout, duetInfo.duet_cover_url, R.drawable.collect_img_activity_bg, true);
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 91:
                    showToast(R.string.facebook_login_success_tip);
                    if (popupDialog != null && popupDialog.isShowing()) {
                        popupDialog.dismiss();
                    }
                    break;
                case 97:
                    showToast(R.string.facebook_login_cancel_tip);
                    if (popupDialog != null && popupDialog.isShowing()) {
                        popupDialog.dismiss();
                    }
                    break;
                case 92:
                    showToast(R.string.facebook_login_failed_tip);
                    break;
                case 95:
                    if (investInfo != null) {
                        StatsReporter.reportShareResult(100075, null, getInvestId(), null, null, "0");
                    } else if (duetInfo != null) {
                        StatsReporter.reportShareResult(100075, null, null, null, duetInfo.duetVideoid, "0");
                    }
                    if (popupDialog != null && popupDialog.isShowing()) {
                        popupDialog.dismiss();
                    }
                    break;
                case 96:
                    if (investInfo != null) {
                        StatsReporter.reportShareResult(100075, null, getInvestId(), null, null, "1");
                    } else if (duetInfo != null) {
                        StatsReporter.reportShareResult(100075, null, null, null, duetInfo.duetVideoid, "1");
                    }
                    showToast(R.string.synchronous_fb_tips);
                    if (popupDialog != null && popupDialog.isShowing()) {
                        popupDialog.dismiss();
                    }
                    break;
                case 98:
                    if (investInfo != null) {
                        StatsReporter.reportShareResult(100075, null, getInvestId(), null, null, "2");
                    } else if (duetInfo != null) {
                        StatsReporter.reportShareResult(100075, null, null, null, duetInfo.duetVideoid, "2");
                    }
                    showToast(R.string.facebook_login_cancel_tip);
                    if (popupDialog != null && popupDialog.isShowing()) {
                        popupDialog.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Registered on LoginManager in initContentView and unregistered in onDestroy. It only
     * forwards the outcome to messageHandler.
     */
    private FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            Logger.info(logTag, "--FacebookCallback---loginResult----" + loginResult.toString());
            messageHandler.sendEmptyMessage(91);
        }

        @Override
        public void onCancel() {
            Logger.info(logTag, "--FacebookCallback---onCancel----");
            messageHandler.sendEmptyMessage(97);
        }

        @Override
        public void onError(FacebookException exception) {
            Logger.info(logTag, "--FacebookCallback---exception----" + exception.toString());
            messageHandler.sendEmptyMessage(92);
        }
    };

    /**
     * Registered on shareDialog through the same CallbackManager. Results reach it through
     * onActivityResult and are forwarded to messageHandler.
     */
    private FacebookCallback<com.facebook.share.Sharer.Result> shareCallback = new FacebookCallback<com.facebook.share.Sharer.Result>() {
        @Override
        public void onCancel() {
            Logger.info(logTag, "-------dev-----mShareCallback---onCancel-");
            messageHandler.sendEmptyMessage(98);
        }

        @Override
        public void onError(FacebookException obj) {
            Logger.info(logTag, "-------dev-----mShareCallback---error-" + obj.toString());
            Message message = new Message();
            message.what = 96;
            message.obj = obj;
            messageHandler.sendMessage(message);
            Log.e("tag", "tag", obj);
            Logger.debug(logTag, "-------dev-----mShareCallback---result-" + obj.toString());
        }

        @Override
        public void onSuccess(com.facebook.share.Sharer.Result result) {
            Logger.info(logTag, "-------dev-----mShareCallback---result-" + result.toString());
            messageHandler.sendEmptyMessage(95);
        }
    };

    /**
     * Launches the screen for an invest item with the full AfInvestInfo as a Serializable extra,
     * so initData can render at once while fresh detail loads. SINGLE_TOP means no new instance is
     * created when this activity is already on top of the task.
     */
    public static void startWithInvest(Context context, AfInvestInfo info) {
        Intent intent = new Intent(context, InvestDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("invest_type", 0);
        intent.putExtra("invest_info", info);
        context.startActivity(intent);
    }

    /**
     * Launches the screen for a duet. The "duetinfo" extra is read back in initContentView when
     * investType is 2.
     */
    public static void startWithDuet(Context context, AfDuetInfo duetInfo) {
        Intent intent = new Intent(context, InvestDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("invest_type", 2);
        intent.putExtra("duetinfo", duetInfo);
        context.startActivity(intent);
    }

    @Override
    public int getPageId() {
        // This value also feeds the logPanel id (5 × 1000).
        return 5;
    }

    /**
     * Enables onConnectivityAvailable, which retries loading the detail while dataLoaded is still
     * false.
     */
    @Override
    protected boolean enableConnectivityListener() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadMusicDownloadCache();
        if (investInfo != null) {
            presenter.loadInvestDetail(investInfo.invest_id);
            if (!TextUtils.isEmpty(investInfo.invest_title) && !TextUtils.isEmpty(investInfo.invest_info)) {
                renderDetail();
            }

            if (AccountManager.getInstance().isLoggedIn()) {
                if (investInfo.mUserinfo != null && AccountManager.isCurrentUser(investInfo.mUserinfo)) {
                    if (followButton.getVisibility() != View.GONE)
                        followButton.setVisibility(View.GONE);
                }
            }
        } else if (!TextUtils.isEmpty(hashtagId)) {
            presenter.loadInvestDetail(hashtagId);
        }


        if (duetInfo != null) {
            presenter.loadDuetDetail(duetInfo.duetVideoid);
            if (!TextUtils.isEmpty(duetInfo.duet_title)) {
                renderDetail();
            }

            if (AccountManager.getInstance().isLoggedIn()) {
                if (duetInfo.mUserinfo != null && AccountManager.isCurrentUser(duetInfo.mUserinfo)) {
                    if (followButton.getVisibility() != View.GONE)
                        followButton.setVisibility(View.GONE);
                }
            }
        }

        // A user id takes precedence over a video id. If a user id is present but nobody is logged
        // in, neither the profile nor the player is opened.
        if (!TextUtils.isEmpty(investUser)) {
            if (AccountManager.getInstance().isLoggedIn()) {
                pauseMusic();
                AfUserInfo userInfo = new AfUserInfo();
                userInfo.userid = investUser;
                PersonActivity.start3(this, userInfo);
            }
        } else if (!TextUtils.isEmpty(investVideo)) {
            pauseMusic();
            Intent intent = new Intent(this, PlayVideoListActivity.class);
            intent.putExtra("resource_creation_id", investVideo);
            startActivity(intent);
        }

        // Repeats the own-creator check without the isLoggedIn condition, relying only on
        // AccountManager.isCurrentUser.
        if (investInfo != null) {
            if (investInfo.mUserinfo != null && AccountManager.isCurrentUser(investInfo.mUserinfo)) {
                if (followButton.getVisibility() != View.GONE)
                    followButton.setVisibility(View.GONE);
            }
        }

        if (duetInfo != null) {
            if (duetInfo.mUserinfo != null && AccountManager.isCurrentUser(duetInfo.mUserinfo)) {
                if (followButton.getVisibility() != View.GONE)
                    followButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        toolbarView = findViewById(R.id.activity_toolbar);
        rootLayout = findViewById(R.id.root_layout);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        shareButton = findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        coverImage = findViewById(R.id.iv_cover);
        musicButton = findViewById(R.id.iv_music);
        musicButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_invest_title);
        headView = findViewById(R.id.iv_head);
        infoView = findViewById(R.id.tv_info);
        nameView = findViewById(R.id.tv_name);
        headInfoLayout = findViewById(R.id.rl_headinfo);
        titleBarView = findViewById(R.id.rl_title);

        headView.setOnClickListener(this);
        nameView.setOnClickListener(this);

        joinCountView = findViewById(R.id.tv_invest_join);
        followButton = findViewById(R.id.btn_follow);
        followButton.setOnClickListener(this);
        // Keeps a handle to the running follow animation so onError can cancel it. When the
        // animation ends while the handle is still set, the animation is rewound to frame 0 and
        // the handle is cleared.
        followButton.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                followAnimator = animator;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (followAnimator != null) {
                    followButton.setProgress(0f);
                    followAnimator = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                resetFollowAnimation();
                followAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        recordButton = findViewById(R.id.ib_record);
        // clickGuard suppresses rapid repeat taps, and the action runs after the click animation.
        // An invest page opens the shoot/upload selector unless activity_status is 2. Any other
        // type goes straight to shooting through finishSelection(1).
        recordButton.setOnClickListener(new NoDoubleClickListener(clickGuard) {

            @Override
            public void onNoDoubleClick(View v) {

                ClickAnimator.animate(v, getLifecycle(), new ClickAnimator.Callback() {
                    @Override
                    public void onAnimated(View view, Animator animation) {

                        if (investType == 0) {
                            if (investInfo != null && investInfo.activity_status == 2) {
                                showToast(R.string.collect_hastag_unavailable);
                                return;
                            } else {
                                showSelectorDialog();
                            }
                        } else {
                            finishSelection(1);
                        }
                    }
                });
            }
        });
        musicProgressBar = findViewById(R.id.aliyun_music_progressbar);
        musicProgressBar.setOnClickListener(this);

        List<String> pageTitles = new ArrayList<>();
        pageTitles.add(getString(R.string.hottest));
        ArrayList<Fragment> fragments = new ArrayList<>();
        hotFragment = new HottestVideoFragment();
        fragments.add(hotFragment);
        pageTitles.add(getString(R.string.latest));
        latestFragment = new LatestVideoFragment();
        fragments.add(latestFragment);

        // Page order is fixed: index 0 is hotFragment and index 1 is latestFragment.
        // refreshTabData and buildFeedParams rely on this order, and the tab titles set below
        // label the same indexes "Hot" and "Rank".
        TitledPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        adapter.setTitles(pageTitles);

        viewPager = (ViewPager) findViewById(R.id.activity_viewpager);
        viewPager.setAdapter(adapter);
        // With only two pages, an offscreen limit of 1 keeps both fragments alive, so their loaded
        // lists survive tab switches.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPadding(0, 0, 0, 0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                reportPageChange();
            }
        });

        tabLayout = (VideoTabLayout) findViewById(R.id.v_tablayout);
        tabLayout.addTabIcon(R.drawable.ic_user_video);
        tabLayout.addTabIcon(R.drawable.ic_juhe_rank);

        tabLayout.setTabTitle(0, getString(R.string.hot));
        tabLayout.setTabTitle(1, getString(R.string.collect_rank));
        // Selecting a tab moves the pager and restyles the tab. refreshTabData then loads that
        // tab's videos only if the fragment is still empty.
        tabLayout.bindViewPager(viewPager, new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Logger.info("VideoTabLayout", "reselected.");
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                tabLayout.updateTabState(tab, true);
                updateTabIndex(tab.getPosition());
                refreshTabData(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabLayout.updateTabState(tab, false);
            }
        });
        viewPager.setCurrentItem(0);
        tabLayout.setDefaultSelect(0);

        AppBarLayout appBarLayout = findViewById(R.id.activity_app_bar);
        // The offset is 0 when the header is fully expanded and reaches -getTotalScrollRange()
        // when it is collapsed. For example, with a 600 px range, i = -600 paints the title bar
        // white and marks COLLAPSED. A later i = -300 turns it transparent and marks INTERNEDIATE.
        // Reaching i = 0 from there only marks EXPANDED.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if ( i == 0) {
                    if (appBarState != AppBarState.EXPANDED) {
                        appBarState = AppBarState.EXPANDED;
                    }
                } else if ( Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    if(appBarState != AppBarState.COLLAPSED){
                        int color = ContextCompat.getColor(InvestDetailActivity.this, R.color.white);
                        titleBarView.setBackgroundColor(color);
                        appBarState = AppBarState.COLLAPSED;
                    }
                } else {
                    if (appBarState != AppBarState.INTERNEDIATE){
                        if (appBarState == AppBarState.COLLAPSED){
                            int color = ContextCompat.getColor(InvestDetailActivity.this, R.color.transparent);
                            titleBarView.setBackgroundColor(color);
                        }
                        appBarState = AppBarState.INTERNEDIATE;
                    }
                }
            }
        });


        // Runs once after the first layout. It adds a top margin equal to the status bar height to
        // the toolbar, because initContentView makes the status bar translucent and the content is
        // drawn beneath it.
        toolbarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                toolbarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int topMergin = ScreenUtils.getStatusBarHeight(getBaseContext());
                CollapsingToolbarLayout.LayoutParams toolbarViewLP = (CollapsingToolbarLayout.LayoutParams) toolbarView.getLayoutParams();
                toolbarViewLP.setMargins(0, topMergin, 0, 0);
                toolbarView.setLayoutParams(toolbarViewLP);
            }
        });
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // A non-null saved state means the activity was recreated, so the latest tab is reloaded
        // once data arrives.
        if (savedInstanceState != null) {
            needsRefresh = true;
        }
        setContentView(R.layout.collect_activity_invest_detail);
        setTranslucentStatus(true);

        ScreenUtils.setStatusBarMode(this, true);
        try {
            // Re-reads the values the injector already set, straight from the intent. Type 2 reads
            // its video and user extras through getSerializableExtra and casts them to String. Any
            // exception leaves both info objects null, so initData falls back to hashtagId or
            // loads nothing.
            investType = getIntent().getIntExtra("invest_type", 0);
            if (investType == 0) {
                investInfo = (AfInvestInfo) getIntent().getSerializableExtra("invest_info");
                investVideo = getIntent().getStringExtra("invest_video");
                investUser = getIntent().getStringExtra("invest_user");
                hashtagId = getIntent().getStringExtra("hashtag_id");
            } else if (investType == 2) {
                duetInfo = (AfDuetInfo) getIntent().getSerializableExtra("duetinfo");
                investVideo = (String) getIntent().getSerializableExtra("duetvideo");
                investUser = (String) getIntent().getSerializableExtra("duetuser");
            }

        } catch (Exception e) {
            investInfo = null;
            duetInfo = null;
        }
        if (null != investInfo) {
            appIndexHelper = new InvestAppIndexer(investInfo);
        } else if (duetInfo != null) {
            duetAppIndexHelper = new DuetAppIndexer(duetInfo);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The SDK is initialised before CallbackManager, LoginManager and ShareDialog are created,
        // since all three are used straight after.
        com.facebook.FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
        shareDialog = new ShareDialog(InvestDetailActivity.this);
        shareDialog.registerCallback(callbackManager, shareCallback);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onInvestInfoLoaded(AfInvestInfo data) {
        investInfo = data;
        investInfo.mUserinfo = new AfUserInfo();
        investInfo.mUserinfo.setUserid(investInfo.user_id);
        investInfo.mUserinfo.setSex(investInfo.user_sex);
        investInfo.mUserinfo.setAvatarUrl(investInfo.user_avatar);
        investInfo.mUserinfo.setName(investInfo.user_name);
        renderDetail();
        dataLoaded = true;
        showContentView();
        hotFragment.loadVideos("", investInfo.invest_id, 0);
        // 延迟200ms刷新列表
        if (needsRefresh) {
            headView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    latestFragment.loadVideos("", investInfo.invest_id, 0);
                    InvestDetailActivity.this.needsRefresh = false;
                }
            }, 200);
        }
        if (appIndexHelper != null) {
            appIndexHelper.onDataLoaded();
        }
    }

    @Override
    public void onDuetInfoLoaded(AfDuetInfo data) {
        duetInfo = data;
        renderDetail();
        dataLoaded = true;
        showContentView();
        hotFragment.loadVideos( duetInfo.duetVideoid, duetInfo.duetVideoid, 2);
        // 延迟200ms刷新列表
        if (needsRefresh) {
            headView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    latestFragment.loadVideos( duetInfo.duetVideoid, duetInfo.duetVideoid, 2);
                    InvestDetailActivity.this.needsRefresh = false;
                }
            }, 200);
        }

        duetAppIndexHelper.onDataLoaded();
    }

    @Override
    protected InvestPresenter createPresenter() {
        return new InvestPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 || requestCode == 32769) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (clickGuard.isFastClick(v)) return;

        int id = v.getId();
        if (id == R.id.iv_close) {
            ClickAnimator.animate(v, getLifecycle(), new ClickAnimator.Callback() {
                @Override
                public void onAnimated(View view, Animator animation) {
                    pauseMusic();
                    finish();
                }
            });
        } else if (id == R.id.iv_share) {
            ClickAnimator.animate(v, getLifecycle(), new ClickAnimator.Callback() {
                @Override
                public void onAnimated(View view, Animator animation) {
                    showShareDialog();
                }
            });

        } else if (id == R.id.tv_name || id == R.id.iv_head) {
            // If both objects were set, the duet's user wins because it is assigned last. Without
            // any user the tap does nothing.
            pauseMusic();
            AfUserInfo userInfo = null;
            if (investInfo != null)
                userInfo = investInfo.mUserinfo;
            if (duetInfo != null)
                userInfo = duetInfo.mUserinfo;
            if (userInfo == null)
                return;
            PersonActivity.start3(this, userInfo);
        } else if (id == R.id.aliyun_music_progressbar) {
            musicProgressBar.setVisibility(View.INVISIBLE);
            musicButton.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_music) {
            toggleMusic();
        } else if (id == R.id.btn_follow) {
            // Reports the click with "10" for an invest and "12" for a duet, then follows the
            // creator when logged in or opens login otherwise. The button stays unclickable until
            // onError or the delayed reset in onFollowSuccess re-enables it.
            if (!NetworkUtils.isConnected(this)) {
                showToast(R.string.base_network_unavailable);
                return;
            }
            AfUserInfo userInfo = null;
            if (investType == 0) {
                StatsReporter.reportClick(100068, "10");
                if (investInfo != null)
                    userInfo = investInfo.mUserinfo;
            } else if (investType == 2) {
                StatsReporter.reportClick(100068, "12");
                if (duetInfo != null)
                    userInfo = duetInfo.mUserinfo;
            }
            if (userInfo == null) {
                Logger.reportError(new Throwable("InvestDetailActivity occur null parameter"));
                return;
            }
            if (AccountManager.getInstance().isLoggedIn()) {
                if (followButton != null) {
                    followButton.playAnimation();
                }
                presenter.follow(userInfo.userid);
                followButton.setClickable(false);
            } else {
                pauseMusic();
                ActivityLauncher.launchLogin(this, "page_invest_follow");
            }
        } else if (id == R.id.share_whatsapp) {
            if (!NetworkUtils.isConnected(this)) {
                showToast(R.string.base_network_unavailable);
                return;
            }
            ClickAnimator.animate(v, getLifecycle(), new ClickAnimator.Callback() {
                @Override
                public void onAnimated(View view, Animator animation) {
                    // Without WhatsApp installed, the user sees an install toast, the sheet
                    // closes, and no share URL is requested.
                    if (!CommonUtils.isAppInstalled(InvestDetailActivity.this, "com.whatsapp")) {
                        showToast(R.string.install_whatsapp);
                        if (!isFinishing() && popupDialog != null && popupDialog.isShowing()) {
                            popupDialog.dismiss();
                        }
                        return;
                    }
                    if (investType == 0) {
                        StatsReporter.reportInvestShare(100005, null, investInfo.invest_id,
                                investInfo.music_id);
                        presenter.requestShareUrl(investInfo.invest_id, 4, ShareSource.INVEST);
                    } else if (investType == 2) {
                        StatsReporter.reportDuetShare(100005, null, duetInfo.activity_id,
                                duetInfo.music_id, null, duetInfo.duetVideoid);
                        presenter.requestShareUrl(duetInfo.duetVideoid, 4, ShareSource.DUET);
                    }
                }
            });

        } else if (id == R.id.share_facebook) {
            if (!NetworkUtils.isConnected(this)) {
                showToast(R.string.base_network_unavailable);
                return;
            }
            ClickAnimator.animate(v, getLifecycle(), new ClickAnimator.Callback() {
                @Override
                public void onAnimated(View view, Animator animation) {
                    if (investType == 0) {
                        StatsReporter.reportInvestShare(100004, null, investInfo.invest_id,
                                investInfo.music_id);
                        presenter.requestShareUrl(investInfo.invest_id, 1, ShareSource.INVEST);
                    } else if (investType == 2) {
                        StatsReporter.reportDuetShare(100004, null, duetInfo.activity_id,
                                duetInfo.music_id, null, duetInfo.duetVideoid);
                        presenter.requestShareUrl(duetInfo.duetVideoid, 1, ShareSource.DUET);
                    }
                }
            });

        } else if (id == R.id.share_instagram) {
            if (!NetworkUtils.isConnected(this)) {
                showToast(R.string.base_network_unavailable);
                return;
            }
            ClickAnimator.animate(v, getLifecycle(), new ClickAnimator.Callback() {
                @Override
                public void onAnimated(View view, Animator animation) {
                    StatsReporter.reportInvestShare(100006, null, investInfo.invest_id,
                            investInfo.music_id);
                }
            });

        } else if (id == R.id.share_copy_link) {
            // The copy-link event is reported before the network check, so it is logged even when
            // offline.
            StatsReporter.reportEvent(100072,
                    investType == 0 ? getInvestId() : null,
                    null,
                    investType == 2 ? getDuetVideoId() : null,
                    null);
            if (!NetworkUtils.isConnected(this)) {
                showToast(R.string.base_network_unavailable);
                return;
            }
            ClickAnimator.animate(v, getLifecycle(), new ClickAnimator.Callback() {
                @Override
                public void onAnimated(View view, Animator animation) {
                    if (investType == 0) {
                        presenter.requestShareUrl(investInfo.invest_id, 2, ShareSource.INVEST);
                    } else if (investType == 2) {
                        presenter.requestShareUrl(duetInfo.duetVideoid, 2, ShareSource.DUET);
                    }
                }
            });

        }
    }


    private void loadMusicDownloadCache() {
        // Rebuilds musicDownloadMap from the JSON object stored under "music_download", reading
        // each value as a string path. A missing or empty preference leaves the map empty.
        musicDownloadMap = new HashMap<>();

        String musicDownloadCache = AccountManager.getInstance().getString("music_download", "");
        if (musicDownloadCache != null && !musicDownloadCache.isEmpty()) {
            Set<Map.Entry<String, JsonElement>> musics = new JsonParser()
                    .parse(musicDownloadCache)
                    .getAsJsonObject()
                    .entrySet();
            for (Map.Entry<String, JsonElement> music : musics) {
                String key = music.getKey();
                String value = music.getValue().getAsString();
                musicDownloadMap.put(key, value);
            }
        }
    }

    private void onRecordAction(int mv) {
        // Reports the record event with code 100099 for an invest or 100069 for a duet. It then
        // stops the music before the recorder opens.
        if (investType == 0) {
            StatsReporter.reportEvent(100099,
                    null != investInfo ? investInfo.invest_id : null,
                    null,
                    null,
                    null);
        } else if (investType == 2) {
            StatsReporter.reportDuetEvent(100069,
                    null == duetInfo ? "" : duetInfo.duetVideoid,
                    null);
        }
        pauseMusic();
        openRecorder(mv);
    }

    private void openRecorder(int mv) {
        // Only an invest page goes past the first check; a duet page leaves the method without
        // doing anything. The method builds an AfUploadVideoInfo tagged with the invest id and
        // title, plus the icon group for gala activities and any music id, cover and URL. An
        // invest with music stops with a "wait" toast while online and the local file or its
        // duration is not ready. Offline it continues without the file. mv 1 opens the home tab
        // recorder and mv 2 opens the upload picker.
        if ((investType == 0 && investInfo == null) || (investType == 2 && duetInfo == null))
            return;
        if (investType == 0) {
            AfUploadVideoInfo mvModel = new AfUploadVideoInfo();
            mvModel.tag = investInfo.invest_id;
            mvModel.activity_title = investInfo.invest_title;
            if (investInfo.isGalasActivity()) {
                mvModel.icon_group_id = investInfo.getIconGroupId();
            }
            if (!TextUtils.isEmpty(investInfo.music_id)) {
                mvModel.music_id = investInfo.music_id;
            }
            mvModel.camera_from = "invest";
            if (!TextUtils.isEmpty(investInfo.music_picture_url)) {
                mvModel.music_cover_url = investInfo.music_picture_url;
            }
            if (!TextUtils.isEmpty(investInfo.music_url)) {
                mvModel.music_url = investInfo.music_url;
                mvModel.m_music_time = musicDuration;
                mvModel.music_title = investInfo.music_title;
                if ((TextUtils.isEmpty(musicLocalPath) || musicDuration == 0) && NetworkUtils.isConnected(this)) {
                    showToast(R.string.wait_music_download);
                    return;
                }
            }

            if (!TextUtils.isEmpty(musicLocalPath)) {
                mvModel.choose_audio = musicLocalPath;
            }

            if (mv == 1) {
                Bundle args = new Bundle();
                args.putSerializable("mv_model", mvModel);
                args.putSerializable("invest_id", investInfo.invest_id);
                args.putSerializable("invest_title", investInfo.invest_title);
                args.putSerializable("home_type", 3);
                ARouter.getInstance().build("/home/home_tab").with(args).navigation();
            } else if (mv == 2) {
                uploadVideo(mvModel);
            }
        }

    }

    private void shareAfterDownload(String path) {
        // Passes the share URL straight to shareToFacebook. onShareUrlLoaded calls this on a new
        // thread for type 1.
        shareToFacebook(path);
    }

    private void onShootingVideoClick(View v) {
        // Shooting passes mv 1, so openRecorder opens the home tab recorder.
        finishSelection(1);
    }

    private void onUploadVideoClick(View v) {
        // Upload passes 2, so openRecorder opens the upload picker.
        finishSelection(2);
    }

    //region selector dialog log
    private void onSelectorDismiss(DialogInterface dialog) {
        panelLogger.onPanelHide(logPanel);
    }

    private void onSelectorCancel(DialogInterface dialog) {
        panelLogger.onPanelHide(logPanel);
    }

    private void resumeSelectorTracking() {
        // Called from onResume to pair with hideSelector in onPause, so a selector still on screen
        // is logged as shown again.
        if (selectorDialog != null && selectorDialog.isShowing())
            panelLogger.onPanelShow(logPanel);
    }
    //endregion

    private boolean downloadMusic(String url) {
        // Chooses the cache path first. The default is <music dir>/<invest_id>.aud, or
        // <duetVideoid>.aud when duetInfo is set. A path already recorded for this URL overrides
        // it, so invest_id "h1" gives .../h1.aud unless the map says otherwise. An existing file
        // is used at once and the progress bar is set to 100, which toggleMusic reads as ready.
        // Returns false only for an empty URL or an empty path.
        if (TextUtils.isEmpty(url)) {
            Log.e(logTag, "empty url");
            return false;
        }
        File localDir = FileUtils.getMusicDir(this);
        String cacheFilePathName = "";

        if (investInfo != null)
            cacheFilePathName = localDir.getAbsolutePath() + File.separator + investInfo.invest_id + ".aud";
        if (duetInfo != null)
            cacheFilePathName = localDir.getAbsolutePath() + File.separator + duetInfo.duetVideoid + ".aud";
        String storePath = (String) musicDownloadMap.get(url);
        if (storePath != null && !storePath.isEmpty()) cacheFilePathName = storePath;

        if (TextUtils.isEmpty(cacheFilePathName)) return false;
        File cacheFile = new File(cacheFilePathName);
        if (cacheFile.exists()) {
            musicLocalPath = cacheFilePathName;
            if (0 == musicDuration)
                musicDuration = CommonUtils.getAudioDuration(InvestDetailActivity.this, cacheFilePathName);

            musicProgressBar.setProgress(100);
        } else {
            // The target path is recorded before downloading so onComplete can look it up by URL.
            musicDownloadMap.put(url, cacheFilePathName);
            String targetPath = cacheFilePathName;
            MusicDownloadManager.getInstance().download(url, new DownloadListener() {
                @Override
                public void onFailure(int code) {
                    // A failed download removes the mapping, so the next attempt recomputes the
                    // default path.
                    musicDownloadMap.remove(url);
                    if (musicProgressBar != null)
                        musicProgressBar.setVisibility(View.GONE);
                    musicButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onComplete(File file) {
                    if (musicProgressBar != null)
                        musicProgressBar.setVisibility(View.GONE);
                    musicButton.setVisibility(View.VISIBLE);

                    // Copies the downloaded file to the chosen path and persists the whole map as
                    // JSON. musicLocalPath and the duration are then set, which unblocks
                    // openRecorder and playMusic.
                    FileUtils.copyFile(file, new File(targetPath));
                    String filePath = (String) musicDownloadMap.get(url);
                    musicDownloadMap.put(url, filePath);
                    String musicDownloadCache = gson.toJson(musicDownloadMap);
                    AccountManager.getInstance().putString("music_download", musicDownloadCache);
                    musicLocalPath = filePath;
                    if (0 == musicDuration)
                        musicDuration = CommonUtils.getAudioDuration(InvestDetailActivity.this, musicLocalPath);
                }

                @Override
                public void onProgress(long total, long current, long speed) {
                    if (musicProgressBar != null)
                        musicProgressBar.setProgress((int) current);
                }

                @Override
                public void onStart(AsyncTask task) {
                    musicProgressBar.setVisibility(View.VISIBLE);
                }
            });
        }
        // Shows the play icon whenever the player is idle, whether the file was cached or is still
        // downloading.
        if (!MusicPlayer.getInstance().isPlaying()) {
            musicButton.setBackgroundResource(R.drawable.ic_followbgm_play);
        }
        return true;
    }

    private void toggleMusic() {
        // A duet plays only when its video_status is 4. When music is playing, the tap pauses it.
        // A progress of 100 means the file is ready, so it plays. Any other progress needs the
        // network, and a new download starts only at 0. A value between 0 and 100 is treated as a
        // download in progress and only hides the button.
        boolean isConnect = NetworkUtils.isConnected(this);

        if (investType == 2 && duetInfo != null && duetInfo.video_status != 4)
            return;

        if (MusicPlayer.getInstance().isPlaying()) {
            musicButton.setBackgroundResource(R.drawable.ic_followbgm_play);
            MusicPlayer.getInstance().pause();
        } else {
            if (musicProgressBar.getProgress() == 100) {
                musicProgressBar.setVisibility(View.INVISIBLE);
                musicButton.setVisibility(View.VISIBLE);
                playMusic();
            } else {
                if (!isConnect) {
                    showToast(R.string.base_network_unavailable);
                    return;
                }
                musicButton.setVisibility(View.INVISIBLE);
                if (musicProgressBar.getProgress() == 0) {
                    if (investType == 0) {
                        try {
                            downloadMusic(investInfo.music_url);
                        } catch (Exception e) {
                            Log.e(logTag, "onMusicDownload: error " + e.toString());
                        }
                    } else if (investType == 2) {
                        try {
                            downloadMusic(duetInfo.music_url);
                        } catch (Exception e) {
                            Log.e(logTag, "onMusicDownload: error " + e.toString());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        musicButton.setBackgroundResource(R.drawable.ic_followbgm_play);
    }

    private void finishSelection(int mv) {
        // Opens the recorder first, then clears the pending flag for this type, then closes the
        // selector if it is still showing.
        onRecordAction(mv);
        clearPendingState();
        if (selectorDialog != null && selectorDialog.isShowing()) {
            selectorDialog.dismiss();
        }
    }

    private void refreshTabData(int currentItem) {
        // Loads a tab only when its fragment has no data yet. An invest page loads with ("",
        // invest_id, 0) and a duet page with (duetVideoid, duetVideoid, 2).
        if (0 == currentItem) {
            if (investInfo != null && hotFragment.isEmptyData()) {
                hotFragment.loadVideos("", investInfo.invest_id, 0);
            }
            if (duetInfo != null && hotFragment.isEmptyData()) {
                hotFragment.loadVideos(duetInfo.duetVideoid, duetInfo.duetVideoid, 2);
            }
        } else if (1 == currentItem) {
            if (investInfo != null && latestFragment.isEmptyData()) {
                latestFragment.loadVideos("", investInfo.invest_id, 0);
            }
            if (duetInfo != null && latestFragment.isEmptyData()) {
                latestFragment.loadVideos(duetInfo.duetVideoid, duetInfo.duetVideoid, 2);
            }
        }
    }

    @Override
    public void onShareUrlLoaded(String mValue, int type) {
        if (1 == type) {
            new Thread(() -> shareAfterDownload(mValue)).start();
        } else if (2 == type) {
            ShareHelper.getInstance().copyLink(this, mValue);
            showToast(R.string.copy_link_success);
            if (!isFinishing() && popupDialog != null && popupDialog.isShowing()) {
                popupDialog.dismiss();
            }
        } else if (4 == type) {
            if (investInfo != null) {
                ShareHelper.getInstance().shareInvestToWhatsApp(this, investInfo, mValue);
            } else if (duetInfo != null) {
                ShareHelper.getInstance().shareDuetToWhatsApp(this, duetInfo, mValue);
            }
            if (!isFinishing() && popupDialog != null && popupDialog.isShowing()) {
                popupDialog.dismiss();
            }
        }
    }

    private void shareToFacebook(String shareMv) {
        // The title defaults to the app name and is replaced by the invest or duet title; the
        // description is the creator's name. If both objects are set, the duet values overwrite
        // the invest ones. AUTOMATIC mode lets the Facebook SDK choose how to present the dialog.
        String uploadereName = getString(R.string.app_name);
        String postsName = getString(R.string.app_name);
        String coverUrl = "";
        if (investInfo != null) {
            if (investInfo.mUserinfo != null && !TextUtils.isEmpty(investInfo.mUserinfo.name)) {
                uploadereName = investInfo.mUserinfo.name;
            }
            if (!TextUtils.isEmpty(investInfo.invest_title)) {
                postsName = investInfo.invest_title;
            }
            coverUrl = investInfo.getCoverShareUrl(false);
        }

        if (duetInfo != null) {
            if (duetInfo.mUserinfo != null && !TextUtils.isEmpty(duetInfo.mUserinfo.name)) {
                uploadereName = duetInfo.mUserinfo.name;
            }
            if (!TextUtils.isEmpty(duetInfo.duet_title)) {
                postsName = duetInfo.duet_title;
            }
            coverUrl = duetInfo.getCoverShareUrl(false);
        }
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(postsName)
                .setImageUrl(Uri.parse(coverUrl))
                .setContentDescription(uploadereName)
                .setContentUrl(Uri.parse(shareMv))
                .build();
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    private void showSelectorDialog() {
        // A new sheet is built only when none is showing, so repeated taps do not stack dialogs.
        // It spans the full display width at the bottom. Showing it logs a panel show, and
        // dismissing or cancelling it logs a panel hide.
        if (selectorDialog == null || !selectorDialog.isShowing()) {
            selectorDialog = new BottomSheetDialog(this, R.style.BottomDialog);
            View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.collect_dialog_selector_recorder, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            selectorDialog.setContentView(contentView, layoutParams);
            Window window = selectorDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                if (wm != null) {
                    Display display = wm.getDefaultDisplay();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = display.getWidth();
                    window.setAttributes(lp);
                }
            }

            contentView.findViewById(R.id.shooting_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShootingVideoClick(v);
                }
            });

            contentView.findViewById(R.id.upload_video).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUploadVideoClick(v);
                }
            });

            selectorDialog.setOnDismissListener(dialog -> onSelectorDismiss(dialog));
            selectorDialog.setOnCancelListener(dialog -> onSelectorCancel(dialog));

            selectorDialog.show();
            // selector dialog tracking
            panelLogger.onPanelShow(logPanel);
        }
    }

    private void showShareDialog() {
        // Builds a new sheet on every call and stores it in popupDialog, the field that
        // messageHandler, onShareUrlLoaded and onDestroy dismiss. The channel buttons reuse this
        // activity's onClick.
        popupDialog = new BottomSheetDialog(this, R.style.BottomDialog);
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(this).inflate(R.layout.collect_dialog_share_activity, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupDialog.setContentView(contentView, layoutParams);
        Window window = popupDialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = display.getWidth();

        window.setAttributes(lp);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popupDialog != null && popupDialog.isShowing()) {
                    popupDialog.dismiss();
                }
            }
        });

        contentView.findViewById(R.id.share_whatsapp).setOnClickListener(this);
        contentView.findViewById(R.id.share_facebook).setOnClickListener(this);
        contentView.findViewById(R.id.share_copy_link).setOnClickListener(this);
        if (!isFinishing()) {
            popupDialog.show();
        }
    }

    private void showFollowButton() {
    }

    private void resetFollowAnimation() {
    }

    private void updateTabIndex(int position) {
    }

    protected void hideSelector() {
        // Logs the selector as hidden when the page pauses but leaves the dialog open.
        // resumeSelectorTracking logs it as shown again on return.
        if (selectorDialog != null && selectorDialog.isShowing()) {
            panelLogger.onPanelHide(logPanel);
        }
    }

    public void pauseMusic() {
        // Stops rather than pauses, so playback starts again from the beginning next time.
        MusicPlayer.getInstance().stop();
    }

    private void playMusic() {
        // Plays only while the activity is not finishing and the cached file still exists on disk;
        // otherwise the tap has no effect.
        if (!isFinishing()) {
            if (!TextUtils.isEmpty(musicLocalPath) && new File(musicLocalPath).exists()) {
                MusicPlayer.getInstance().play(musicLocalPath, false, InvestDetailActivity.this);
                musicButton.setBackgroundResource(R.drawable.collect_ic_followbgm_pause);
            }
        }
    }

    private void uploadVideo(AfUploadVideoInfo uploadVideoInfo) {
        // While RecorderUtils reports a video is being composed, the user gets a wait toast
        // instead of the upload picker.
        if (isFinishing()) {
            Logger.info("InvestDetailActivity", "toUpload, isFinishing");
            return;
        }

        if (RecorderUtils.getInstance().isComposing()) {
            ToastUtils.getInstance().show(getLifecycle(), getApplicationContext(), R.string.aliyun_wait_video_composing);
        } else {
            VideoPhotoActivity.start(this, uploadVideoInfo, "invest", 10, ComeFromType.UPLOAD_GROUP_PAGE);
        }
    }


    private void reportPageChange() {
        // Called on every page change so the tab switch is reported with the same pageId and
        // tabName as buildFeedParams.
        FeedReportParams params = buildFeedParams();
        FeedReporter.Companion.reportTabSwitch(params.pageId, getClsName(), params);
    }

    @Override
    public void finish() {
        // Stops the music as the screen closes, including the close button path, which also stops
        // it before calling finish.
        super.finish();
        pauseMusic();
    }

    @Override
    public void onConnectivityAvailable() {
        if (presenter != null && investInfo != null && !dataLoaded) {
            presenter.loadInvestDetail(investInfo.invest_id);
        }

        if (presenter != null && duetInfo != null && !dataLoaded) {
            presenter.loadDuetDetail(duetInfo.duetVideoid);
        }
    }

    @Override
    public void onError(int errorCode, String message, int requestCode) {
        if ((requestCode == 27 || requestCode == 72) && CommonUtils.isNetworkError(errorCode) && ScreenUtils.isAutoRetryEnabled()) {
            loopRetry(new RefreshEvent(requestCode));
            return;
        } else if (errorCode == 110005) {
            showToast(R.string.no_more_data);
        } else if (errorCode == 110000) {
            showToast(R.string.base_token_expired);
            VshowApplication.getInstance().onTokenExpired();
        } else if (errorCode == -99) {
            if (hotFragment == null || dataLoaded) {
                showToast(R.string.base_network_unavailable);
            } else {
                hotFragment.onError(errorCode, message, requestCode);
                showErrorView();
            }
        } else {
            showToast(message);
        }
        if (errorCode == 220001
                || errorCode == 220002) {
            if (followAnimator != null) followAnimator.cancel();
            else resetFollowAnimation();
        }

        followButton.setClickable(true);
        recordButton.setVisibility(View.VISIBLE);

    }

    @Override
    public void onFollowSuccess(String userId) {
        if (investInfo != null)
            investInfo.mUserinfo.setFollowed();
        if (duetInfo != null)
            duetInfo.mUserinfo.setFollowed();

        followButton.setEnabled(false);
        FollowEvent followRefreshEvent = FollowEvent.create(userId);
        if (investInfo != null)
            followRefreshEvent.setUserInfo(investInfo.mUserinfo);
        if (duetInfo != null)
            followRefreshEvent.setUserInfo(duetInfo.mUserinfo);
        EventBus.getDefault().post(followRefreshEvent);
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                followButton.setVisibility(View.GONE);
                followButton.setEnabled(true);
                followButton.setClickable(true);
            }
        }, 2000);
    }

    @Override
    public void onFollowStateChecked(boolean follow) {
        if (follow) {
            if (investType == 0)
                investInfo.mUserinfo.setFollowed();
            else if (investType == 2) {
                duetInfo.mUserinfo.setFollowed();
            }
            followButton.setVisibility(View.GONE);
        } else {
            if (investType == 0)
                investInfo.mUserinfo.cancelFollow();
            else if (investType == 2)
                duetInfo.mUserinfo.cancelFollow();

            if (followButton.getVisibility() != View.VISIBLE) {
                showFollowButton();
            }
        }
    }

    @Override
    public void onGalasInfoLoaded(GalasInfo galasStatus) {
        GalasManager.getInstance().handleGalasInfo(this.getApplicationContext(), galasStatus);
    }

    private void clearPendingState() {
        // Clears the AccountManager pending flag for the current type only. It runs after a record
        // choice and again in onDestroy.
        if (investType == 0) {
            if (AccountManager.getInstance().isInvestPending()) {
                AccountManager.getInstance().setInvestPending(false);
            }
        } else if (investType == 2) {
            if (AccountManager.getInstance().isDuetPending()) {
                AccountManager.getInstance().setDuetPending(false);
            }
        }
    }

    @Override
    public void onPause() {
        pauseMusic();
        hideSelector();
        super.onPause();
    }

    @Override
    public void onResume() {
        resumeSelectorTracking();
        super.onResume();

        if (investType == 0) {
            if (investInfo != null && !TextUtils.isEmpty(investInfo.invest_id)) {
                StatsReporter.reportPageShow(6, getClsName(), investInfo.invest_id, investInfo.music_id, null, buildFeedParams());
            }
            if (investInfo != null && !TextUtils.isEmpty(investInfo.music_url)
                    && (investInfo.music_url.startsWith("https:") || investInfo.music_url.startsWith("http:"))) {
                musicButton.setVisibility(View.VISIBLE);
                try {
                    downloadMusic(investInfo.music_url);
                } catch (Exception e) {
                    Log.e(logTag, "onMusicDownload: error " + e.toString());
                }
            } else {
                musicButton.setVisibility(View.GONE);
            }
        } else if (investType == 2) {
            if (duetInfo != null && !TextUtils.isEmpty(duetInfo.duetVideoid)) {
                StatsReporter.reportPageShow(48, getClsName(), null, duetInfo.music_id, duetInfo.duetVideoid, buildFeedParams());
            }
            if (duetInfo != null && !TextUtils.isEmpty(duetInfo.music_url)
                    && (duetInfo.music_url.startsWith("https:") || duetInfo.music_url.startsWith("http:"))) {
                musicButton.setVisibility(View.VISIBLE);
                try {
                    downloadMusic(duetInfo.music_url);
                } catch (Exception e) {
                    Log.e(logTag, "onMusicDownload: error " + e.toString());
                }
            } else {
                musicButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (pendingRunnable != null) {
            pendingRunnable = null;
        }

        if (followButton != null) {
            followButton.setImageDrawable(null);
        }

        if (investInfo != null) {
            MusicDownloadManager.getInstance().cancel(investInfo.music_url);
        }

        if (duetInfo != null) {
            MusicDownloadManager.getInstance().cancel(duetInfo.music_url);
        }
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
        clearPendingState();
        pauseMusic();
        EventBus.getDefault().unregister(this);

        if (callbackManager != null && shareDialog != null) {
            LoginManager.getInstance().unregisterCallback(callbackManager);
            ((CallbackManagerImpl) callbackManager).unregisterCallback(shareDialog.getRequestCode());
        }
        super.onDestroy();
    }

    public void onEventMainThread(LoginStateEvent event) {
        // Runs only for a successful login. It hides the follow button when the creator is the new
        // user and otherwise queries the follow state if follow_flag is still -1.
        if (event == null || !event.isLoggedIn()) {
            return;
        }

        if (investType == 0) {
            if (investInfo != null && investInfo.mUserinfo != null && AccountManager.isCurrentUser(investInfo.mUserinfo)) {
                if (followButton.getVisibility() != View.GONE)
                    followButton.setVisibility(View.GONE);
            }
            if (investInfo != null && investInfo.mUserinfo != null && !TextUtils.isEmpty(investInfo.mUserinfo.userid)
                    && !TextUtils.isEmpty(AccountManager.getInstance().getToken())
                    && !AccountManager.isCurrentUser(investInfo.mUserinfo)) {
                if (investInfo.mUserinfo.follow_flag == -1) {
                    presenter.checkFollowStatus(investInfo.mUserinfo.userid);
                }
            }
        }


        if (investType == 2) {
            if (duetInfo != null && duetInfo.mUserinfo != null && AccountManager.isCurrentUser(duetInfo.mUserinfo)) {
                if (followButton.getVisibility() != View.GONE)
                    followButton.setVisibility(View.GONE);
            }

            if (duetInfo.mUserinfo != null && !TextUtils.isEmpty(duetInfo.mUserinfo.userid)
                    && !TextUtils.isEmpty(AccountManager.getInstance().getToken())
                    && !AccountManager.isCurrentUser(duetInfo.mUserinfo)) {
                if (duetInfo.mUserinfo.follow_flag == -1) {
                    presenter.checkFollowStatus(duetInfo.mUserinfo.userid);
                }
            }
        }
    }

    public void onEventMainThread(FollowEvent event) {
        // Keeps the button in step with follows made anywhere, including this screen's own
        // onFollowSuccess. Only events whose user id equals the shown creator's id are applied.
        if (event == null || !event.isValid()) {
            return;
        }

        if (investType == 0) {
            if (!TextUtils.isEmpty(event.getUserId()) && investInfo != null && investInfo.mUserinfo != null && event.getUserId().equals(investInfo.mUserinfo.userid)) {
                if (event.isFollowed()) {
                    investInfo.mUserinfo.setFollowed();
                    if (followButton.getVisibility() == View.VISIBLE)
                        followButton.setVisibility(View.GONE);
                } else {
                    if (followButton.getVisibility() != View.VISIBLE) {
                        showFollowButton();
                    }
                    investInfo.mUserinfo.cancelFollow();
                }
            }
        } else if (investType == 2) {
            if (!TextUtils.isEmpty(event.getUserId()) && duetInfo != null && duetInfo.mUserinfo != null && event.getUserId().equals(duetInfo.mUserinfo.userid)) {
                if (event.isFollowed()) {
                    duetInfo.mUserinfo.setFollowed();
                    if (followButton.getVisibility() == View.VISIBLE)
                        followButton.setVisibility(View.GONE);
                } else {
                    if (followButton.getVisibility() != View.VISIBLE) {
                        showFollowButton();
                    }
                    duetInfo.mUserinfo.cancelFollow();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1001) {
            if (PermissionUtils.isAllGranted(grantResults)) {
                openRecorder(1);
            } else {
                showToast(R.string.need_permission);
            }
        }
    }

    @Override
    public void onRefreshData(RefreshEvent event) {
        if (event == null || !event.shouldRefresh()) {
            return;
        }
        switch (event.getType()) {
            case 27:
                if (presenter != null && investInfo != null && !dataLoaded) {
                    presenter.loadInvestDetail(investInfo.invest_id);
                }
                break;
            case 72:
                if (presenter != null && duetInfo != null && !dataLoaded) {
                    presenter.loadDuetDetail(duetInfo.duetVideoid);
                }
                break;
        }
    }

    public void onEventMainThread(VideoListEvent event) {
        if (event == null) {
            return;
        }
        if (investInfo != null && !TextUtils.isEmpty(investInfo.invest_id)) {
            if (event.matches("InvestDetail", investInfo.invest_id)) {
                return;
            }
        }
        if (event.isFromPage("InvestDetail")) {
            String message = "onEventMainThread:EventVideoInfoList UPDATE CURRENT INDEX." + event.getIndex();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != appIndexHelper) {
            appIndexHelper.start();
        } else if (null != duetAppIndexHelper) {
            duetAppIndexHelper.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != appIndexHelper) {
            appIndexHelper.stop();
        } else if (null != duetAppIndexHelper) {
            duetAppIndexHelper.stop();
        }
    }

    @Override
    public HashMap<String, String> eventObjectId() {
        HashMap<String, String> values = super.eventObjectId();
        if (values == null) {
            values = new HashMap<>();
        }

        String invest_id = investInfo != null ? investInfo.getActivityId() : null;
        if (!TextUtils.isEmpty(invest_id)) {
            values.put("topic_id", invest_id);
        }
        return values;
    }

    public String getInvestId() {
        // Falls back to investVideo when there is no invest or its invest_id is empty, so share
        // reports for a deep link still carry an id.
        if (this.investInfo == null)
            return this.investVideo;

        return TextUtils.isEmpty(investInfo.invest_id) ? this.investVideo : investInfo.invest_id;
    }

    public String getDuetVideoId() {

        if (this.duetInfo != null)
            return this.duetInfo.duetVideoid;

        return null;
    }

    /**
     * Header scroll states tracked by the app bar offset listener.
     */
    private enum AppBarState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }
}
