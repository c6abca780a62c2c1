/*
 * Shows a list of videos in a VideoListFragment, backed by a VideoListViewModel, and loads further
 * pages through HottestLatestPresenter. initData reads the intent, both on creation and again in
 * onNewIntent. It either builds a one-video list for a single creation id, taking recommendation
 * fields from push extras, or takes a prepared id list keyed by source, user, activity and
 * category. onEventMainThread compares those same keys against posted VideoListEvents to either
 * adopt another screen's list or request the next page. The presenter callbacks post their results
 * back as VideoListEvents. finish reports the current position to the caller and over EventBus,
 * while onCreate and onDestroy pair EventBus registration with the player manager's creation and
 * release.
 */
package com.talriza.chat.ui.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galviza.recommend.manager.IProfileInfoService;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.ProfileDeeplinkInfo;
import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.common.config.FeatureSwitch;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.common.base.BaseMvpActivity;
import com.talriza.chat.common.utils.NetworkUtils;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.common.bean.LoadMoreParams;
import com.talriza.chat.contract.video.VideoListContract;
import com.talriza.chat.data.stats.StatsReporter;
import com.talriza.chat.event.VideoListEvent;
import com.talriza.chat.feed.video.fragment.VideoListFragment;
import com.talriza.chat.feed.video.viewmodel.list.VideoListViewModel;
import com.talriza.chat.net.HttpTimeOutConfig;
import com.talriza.chat.player.VideoPlayerManager;
import com.talriza.chat.player.playback.PlaybackController;
import com.talriza.chat.presenter.HottestLatestPresenter;
import com.talriza.chat.ui.activity.home.bean.PermanentNotification;
import com.talriza.chat.utils.CountryUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/main/play_video")
public class PlayVideoListActivity extends BaseMvpActivity<VideoListContract, HottestLatestPresenter>
        implements VideoListContract {

    /**
     * Log tag used by initData when it swallows an exception.
     */
    private final String TAG = PlayVideoListActivity.class.getSimpleName();
    @Autowired(name = "resource_creation_id")
    String resourceCreationId;
    private String stickyCommentId;

    private VideoListFragment videoListFragment;
    private VideoPlayerManager playerManager;

    private boolean fromMe;
    private String fromActivity;
    private boolean fromDuet;
    private boolean fromMusic;
    private VideoListViewModel viewModel;

    /**
     * Exposure tag from the intent, handed to viewModel.updateVideos along with the id list.
     */
    private String exposureTag;

    public String getResourceFromActivity() {
        return fromActivity;
    }

    public boolean isShowComment() {
        return showComment;
    }

    int pageIndex = 0; // 当前的页标
    private boolean hasMoreVideos = true; // 是否还有下一页
    private String sourceForVideos = ""; // 数据来源
    private String userIdForVideos = ""; // 用户作品来源
    private String activityIdForVideos = "";
    private String categoryTypeForVideos = "";
    private int videosType = -1;
    private boolean showComment = false;
    /**
     * Page counter for loading more: onEventMainThread moves it forward or back, onLoadMoreVideos
     * resets it from the loaded list, and it starts at 1.
     */
    private long currentPage = 1;

    /**
     * Returns false without starting anything when the context or videoInfo is null or the video
     * has no creation id. Otherwise it opens the list with hasMore forced to true and with a
     * category key that onEventMainThread later matches.
     */
    public static boolean startWithCategory(Context context, AfVideoInfo videoInfo, ArrayList<String> creationIds, String source, String categoryType){
        if (context == null || videoInfo == null || TextUtils.isEmpty(videoInfo.getCreationId())){
            Logger2.logError(new Throwable("context is null"));
            return false;
        }
        Intent intent = new Intent(context,PlayVideoListActivity.class);
        intent.putExtra("resource_creation",videoInfo);
        intent.putStringArrayListExtra("resource_creation_list", creationIds);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("has_more_videoS", true);
        intent.putExtra("source_for_videos", source);
        intent.putExtra("catagroy_type_for_videos", categoryType);
        context.startActivity(intent);
        return true;
    }

    /**
     * Puts has_more_videoS twice; the later put replaces the earlier true, so the caller's hasMore
     * is what initData reads.
     */
    public static boolean startWithHasMore(Context context, AfVideoInfo videoInfo, ArrayList<String> creationIds, String source, boolean hasMore) {
        if (context == null || videoInfo == null || TextUtils.isEmpty(videoInfo.getCreationId())) {
            Logger2.logError(new Throwable("context is null"));
            return false;
        }
        Intent intent = new Intent(context, PlayVideoListActivity.class);
        intent.putExtra("resource_creation", videoInfo);
        intent.putStringArrayListExtra("resource_creation_list", creationIds);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("has_more_videoS", true);
        intent.putExtra("source_for_videos", source);
        intent.putExtra("has_more_videoS", hasMore);
        context.startActivity(intent);
        return true;
    }

    /**
     * Every listener in this list sees each touch event before the activity dispatches it
     * normally.
     */
    private ArrayList<TouchEventListener> touchListeners = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that AUDIO_SERVICE is resolved from the application context
        // instead of this activity's context; every other service comes from the normal lookup.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected void onInitDataHook(Bundle savedInstanceState) {
    }

    public interface TouchEventListener {
        void onTouch(MotionEvent motionEvent);
    }

    // Activity的分发事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (TouchEventListener touchListener : touchListeners) {
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the result intent with the fragment's current position, or 0 when there is no
     * fragment.
     */
    @Override
    public void finish() {

        int videopos = videoListFragment == null ? 0 : videoListFragment.getCurrentPosition();
        Intent intent = new Intent();
        intent.putExtra("position", videopos);
        // The deep-link info is posted only when a creation id was given and the fragment still
        // holds that id; the shared ProfileDeeplinkInfo is reused if present, and nothing is
        // posted if the route yields no service.
        if(!TextUtils.isEmpty(resourceCreationId) && videoListFragment !=null){
            int index = videoListFragment.indexOfCreation(resourceCreationId);
            if(index != -1){
                IProfileInfoService service = (IProfileInfoService) ARouter.getInstance().build("/recommend/profileinfo_manager").navigation();
                ProfileDeeplinkInfo info ;
                if(service != null){
                    info = service.getProfileDeeplinkInfo();
                    if(info == null){
                        info = new ProfileDeeplinkInfo();
                    }
                    info.setPosition(videopos);
                    info.setCreationId(resourceCreationId);
                    info.setIndex(index);
                    EventBus.getDefault().post(info);
                }
            }
        }
        setResult(Activity.RESULT_OK, intent);
        super.finish();
        // Runs after super.finish, dropping the global playback callback that points at this
        // screen.
        PlaybackController.getInstance().setCallback(null);
        // The current list is posted back only when it holds at least 3 videos, together with the
        // source and user keys so that the opening screen can match it.
        if(videoListFragment != null && videoListFragment.getVideoCount() > 2) {
            EventBus.getDefault().post(new VideoListEvent(sourceForVideos, userIdForVideos, videoListFragment.getCurrentPosition(),
                    videoListFragment.getVideoAt(videoListFragment.getCurrentPosition())));
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Drops the saved fragment state, so the system does not restore old fragments.
        if(savedInstanceState != null) {
            Logger2.logBundle(savedInstanceState);
            savedInstanceState.remove("android:support:fragments");
        }
        setTranslucentStatus(true);
        setSwipeBackEnable(false);
        setContentView(R.layout.camera_activity_router);
        // The view model has to exist before initData, because initData calls
        // viewModel.initFromIntent without a null check.
        viewModel = new ViewModelProvider(this).get(VideoListViewModel.class);
        initData(false, getIntent());
        // The fragment is created and committed only on a fresh start; it reads source, user and
        // activity from the view model that initData has just filled.
        if (savedInstanceState == null) {
            videoListFragment = VideoListFragment.newInstance(2, viewModel.getSource(),
                    viewModel.getUserId(), viewModel.getActivityId());
            Bundle bundles = videoListFragment.getArguments();
            if (bundles != null) {
                // Defaults to 1 when the intent has no source_video_enum.
                bundles.putInt("source_video_enum", getIntent().getIntExtra("source_video_enum", 1));
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, videoListFragment).commit();
        }

    }

    public boolean isFromMe() {
        return fromMe;
    }

    public VideoPlayerManager getPlayerManager() {
        return playerManager;
    }

    public String getStickyCommentId() {
        return stickyCommentId;
    }

    int systemUiFlags;

    /**
     * Reapplies the system UI flags on the itel A44 when the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && CountryUtils.isSpecialCountry(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String model = VshowApplication.osInfo.getModelNumber();
                if (!TextUtils.isEmpty(model) && model.equals("itel A44")) {
                    getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The way the player manager is created depends on FeatureSwitch, and onDestroy passes the
        // negated switch to release so that teardown matches.
        if (FeatureSwitch.isEnabled()) {
            playerManager = VideoPlayerManager.create(getApplicationContext());
        } else {
            playerManager = new VideoPlayerManager(getApplicationContext());
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the registration in onCreate; after this no VideoListEvent
        // reaches the activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (playerManager != null) {
            playerManager.release(getApplicationContext(), !FeatureSwitch.isEnabled());
            playerManager.setCallback(null);
            playerManager = null;
        }

    }

    /**
     * Each path first compares the event's keys with the ones initData stored, so only lists or
     * page requests meant for this screen are acted on.
     */
    public void onEventMainThread(VideoListEvent event) {
        if (event == null) {
            return;
        }

        // 更新数据
        if (event.isSameSource(sourceForVideos)) {
            if (!TextUtils.isEmpty(event.getActivityId())) {
                if (event.getActivityId().equals(activityIdForVideos)) {
                    if (event.getVideosType() == videosType) {
                        hasMoreVideos = event.hasMore();
                        if (viewModel != null) {
                            viewModel.setVideos(event.getVideos());
                        }
                    }
                }
            } else if (TextUtils.equals(categoryTypeForVideos, event.getCategoryType())) {
                hasMoreVideos = event.hasMore();
                List<AfVideoInfo> videoInfo = event.getVideos();
                if (viewModel != null) {
                    viewModel.setVideos(event.getVideos());
                }
            } else if (TextUtils.equals(userIdForVideos, event.getUserId())) {
                hasMoreVideos = event.hasMore();
                List<AfVideoInfo> videoInfo = event.getVideos();
                if (viewModel != null) {
                    viewModel.setVideos(event.getVideos());
                }
            } else {
                hasMoreVideos = event.hasMore();
                if (viewModel != null) {
                    viewModel.setVideos(event.getVideos());
                }
            }
        } else if (event.isSameSourceAndActivity(sourceForVideos, activityIdForVideos)
                && event.getVideosType() == videosType) {
            if (NetworkUtils.isNetworkAvailable(VshowApplication.getInstance())) {
                if (hasMoreVideos) {
                    int page = (int) (++currentPage);
                    presenter.loadVideoPage("", activityIdForVideos, videosType, page, true);
                }
            }
        } else if (event.isSameSourceAndUser(sourceForVideos, userIdForVideos)) {
            if (NetworkUtils.isNetworkAvailable(VshowApplication.getInstance())) {
                if (hasMoreVideos) {
                    // Only the FollowListVideo source reloads from page 0, which makes the second
                    // LoadMoreParams flag true.
                    if (TextUtils.equals("FollowListVideo", sourceForVideos)) {
                        currentPage = 0;
                        LoadMoreParams params = new LoadMoreParams(true, (currentPage == 0L));
                        presenter.loadFollowPage(currentPage, userIdForVideos, params);
                    }
                }
            }
        } else if (event.isSameSourceAndUserOther(sourceForVideos, userIdForVideos)) {
            if (NetworkUtils.isNetworkAvailable(VshowApplication.getInstance())) {
                if (hasMoreVideos) {

                    if (TextUtils.equals("FollowListVideo", sourceForVideos)) {
                        // Decrements instead, so from page 1 the flag becomes true at 0, and from
                        // page 3 it loads page 2 with the flag false.
                        --currentPage;
                        LoadMoreParams params = new LoadMoreParams(true, (currentPage == 0L));
                        presenter.loadFollowPage(currentPage, userIdForVideos, params);
                    }
                }
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must run before initData, because buildInfoFromBundle reads
        // getIntent().getExtras() rather than the passed intent.
        setIntent(intent);
        initData(true, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused only when the activity is actually finishing, not on an ordinary
        // pause.
        if (isFinishing()) {
            PlaybackController.getInstance().pausePlayback();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger2.logBundle(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Logger2.logBundle(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public int getPageId() {
        return 10;
    }

    @Override
    public int logPageType() {
        return 0;
    }

    @Override
    public void onPageChanged(int pos, String sourceForVideos, int type) {

    }

    @Override
    public void onVideosLoaded(List<AfVideoInfo> videos, boolean isPage) {
        // Nothing is posted for an empty result or for a load that is not a page. The activity is
        // registered with EventBus itself, so this event also comes back through its own
        // onEventMainThread.
        if (videos.size() > 0 && isPage) {
            VideoListEvent videoListEvent = new VideoListEvent(sourceForVideos, videos, true, activityIdForVideos, videosType);
            EventBus.getDefault().post(videoListEvent);
        }
    }

    @Override
    public void onVideosRefreshed(List<AfVideoInfo> videos, boolean success) {

    }

    @Override
    public void onLoadMoreVideos(List<AfVideoInfo> videos, LoadMoreParams params) {
        if (videos.size() > 0 && params != null && params.handlePage) {
            // More pages are assumed only when more than 9 videos arrived: 10 gives true and 9
            // gives false.
            boolean hasMore = videos.size() > 9;
            currentPage = CountryUtils.computeCurrentPage(videos);
            VideoListEvent videoListEvent = new VideoListEvent(sourceForVideos, videos, hasMore, userIdForVideos);
            EventBus.getDefault().post(videoListEvent);
        }
    }

    @Override
    protected HottestLatestPresenter createPresenter() {
        return new HottestLatestPresenter();
    }

    @Override
    protected void onInitViewHook(Bundle savedInstanceState) {
    }

    @Override
    public boolean isDarkStatusBar() {
        return false;
    }

    /**
     * Builds a one-video placeholder for the creation id, copying recommendation ids from the
     * notification when present and the source fields from the log info model.
     */
    private AfVideoInfo buildInfoFromNotification(String resourceCreationId, PermanentNotification notification) {
        AfVideoInfo videoInfo = new AfVideoInfo();
        videoInfo.setAsMetaData(resourceCreationId);
        if (notification != null) {
            videoInfo.recommendId = notification.getRecId();
            videoInfo.recommendAlgorithm = notification.getRecAlg();
        }
        videoInfo.logSourceApp = getLogInfoModel().getSourceApp();
        videoInfo.logSourceUrl = getLogInfoModel().getSourceUrl();
        videoInfo.logSourceMsgId = getLogInfoModel().getSourceMsgId();
        return videoInfo;
    }

    /**
     * With no bundle this returns a bare placeholder; otherwise one source of recommendation
     * fields is picked, in priority order, and tagged with videoFrom labels 1 to 5.
     */
    private AfVideoInfo buildInfoFromBundle(String resourceCreationId, Bundle bundle){
        if(bundle == null){
            AfVideoInfo videoInfo = new AfVideoInfo();
            videoInfo.setAsMetaData(resourceCreationId);
            return videoInfo;
        }
        Object data = bundle.getSerializable("permanent_data");
        PermanentNotification notification = null;
        if (data instanceof PermanentNotification) {
            notification = (PermanentNotification) data;
        }
        String recId = bundle.getString("recId");
        String recAlg = bundle.getString("recAlg");
        String fcmRef = bundle.getString("referrer");
        boolean fromPushSdk = bundle.getBoolean("extra_from_push_sdk");
        String extraFcmPush = bundle.getString("extra_source");
        boolean isFcmPush = "1".equals(extraFcmPush);
        boolean isFcmSilentPush = "0".equals(extraFcmPush);
        String fcmMessageId = bundle.getString("extra_message_id");

        // Defaults to -1, so an intent without a notification id falls into the referrer branch
        // below.
        int fcmNotificationId = bundle.getInt("extra_notification_id", -1);
        boolean msgCmsTypeHand = "true".equals(bundle.getString("msg_cms_type_hand"));// 是否为手动推荐
        int pushType = bundle.getInt("push_type");
        // Matches only push_type values 1, 2, 3, 7 and 8; a missing push_type reads as 0 and does
        // not match.
        boolean isListedPushType = 8 == pushType || 3 == pushType || 2 == pushType
                || 7 == pushType || 1 == pushType;

        AfVideoInfo videoInfo = new AfVideoInfo();
        videoInfo.setAsMetaData(resourceCreationId);
        if (notification != null) {
            videoInfo.recommendId = notification.getRecId();
            videoInfo.recommendAlgorithm = notification.getRecAlg();
            videoInfo.videoFrom = "1";
        } else if(fcmNotificationId <= 0) {
            videoInfo.recommendAlgorithm = ScreenUtils.getRecAlgorithm(fcmRef);
            videoInfo.recommendId = ScreenUtils.getRecId(fcmRef);
        } else if (!TextUtils.isEmpty(recId) && !TextUtils.isEmpty(recAlg) &&
                fcmMessageId != null && fcmMessageId.startsWith("rec_")) {
            videoInfo.recommendId = recId;
            videoInfo.recommendAlgorithm = recAlg;
            videoInfo.videoFrom = "2";
        } else if (msgCmsTypeHand) {
            videoInfo.recommendId = fcmMessageId;
            // The algorithm is push for extra_source 1, pull for 0, and empty for anything else.
            String alg = isFcmPush ? "push" : (isFcmSilentPush ? "pull" : "");
            videoInfo.recommendAlgorithm = alg;
            videoInfo.videoFrom = "3";
        } else if (isListedPushType){
            videoInfo.recommendId = fcmMessageId;
            String alg = isFcmPush ? "push" : (isFcmSilentPush ? "pull" : "");
            videoInfo.recommendAlgorithm = alg;
            videoInfo.videoFrom = "4";
        } else if (fromPushSdk){
            videoInfo.recommendId = fcmMessageId;
            videoInfo.recommendAlgorithm = "push";
            videoInfo.videoFrom = "5";
        }
        return videoInfo;
    }

    /**
     * clear is true only when called from onNewIntent, and only then are the new extras applied to
     * the view model.
     */
    private void initData(boolean clear, Intent intent) {
        viewModel.initFromIntent(intent);
        // Any exception in the steps below is caught and logged, and fields already assigned keep
        // their values.
        try {
            resourceCreationId = intent.getStringExtra("resource_creation_id");
            stickyCommentId = intent.getStringExtra("sticky_comment_id");
            showComment = intent.getBooleanExtra("show_comment", false);
            PermanentNotification notification = (PermanentNotification) intent.getSerializableExtra("permanent_data");

            if (!TextUtils.isEmpty(resourceCreationId)) {
                // A single creation id turns off loading more, so onEventMainThread will not
                // request further pages.
                hasMoreVideos = false;
                if (viewModel != null) {
                    List<AfVideoInfo> list = new ArrayList<>();
                    // The config flag chooses between reading the full push bundle and reading
                    // only the serialized permanent notification.
                    if (HttpTimeOutConfig.getInstance().isDoubleType()){
                        list.add(buildInfoFromBundle(resourceCreationId,getIntent().getExtras()));
                    }else {
                        list.add(buildInfoFromNotification(resourceCreationId,notification));
                    }
                    viewModel.setVideos(list);
                    if(viewModel != null && clear){
                        viewModel.applyBundle(resourceCreationId,intent.getExtras());
                    }
                    // The deep-link merge below runs only while the fragment has no videos yet.
                    if (videoListFragment != null && videoListFragment.getVideoCount() != 0) {
                        return;
                    }
                    Object service = ARouter.getInstance().build("/recommend/profileinfo_manager").navigation();
                    if (service instanceof IProfileInfoService) {
                        ProfileDeeplinkInfo info = ((IProfileInfoService) service).getProfileDeeplinkInfo();
                        if(info != null){
                            List<String> videoIds = info.getVideoIds();
                            int position = info.getIndex();
                            if (videoIds != null && !videoIds.isEmpty()){
                                // The stored index has to fall within the id list before the
                                // creation id is moved to it.
                                if(position < videoIds.size()){
                                    AfVideoInfo videoInfo = new AfVideoInfo();
                                    videoInfo.setAsMetaData(resourceCreationId);
                                    int pos = -1;
                                    for(int i =0;i<videoIds.size();i++){
                                        if(TextUtils.equals(videoIds.get(i),resourceCreationId)){
                                            pos = i;
                                            break;
                                        }
                                    }
                                    // Moves the creation id to the stored index, reordering the
                                    // list in place. Example with list [a,b,c,d] and index 2: a
                                    // new id x gives [a,b,x,c,d]; d (found at 3) gives [a,b,d,c];
                                    // a (found at 0) is removed first, so it goes in at index 1,
                                    // giving [b,a,c,d].
                                    if(pos == -1){
                                        videoIds.add(position,resourceCreationId);
                                    }else {
                                        if(pos < position){
                                            videoIds.add(position - 1,videoIds.remove(pos));
                                        }else {
                                            videoIds.add(position,videoIds.remove(pos));
                                        }
                                    }
                                    viewModel.updateVideos(videoIds,videoInfo, exposureTag);
                                }
                            }

                        }
                    }

                }
            } else {
                // Without a creation id, the intent has to carry the resource_creation video; if
                // it is absent, the getCreationId call below throws and the catch logs it.
                hasMoreVideos = intent.getBooleanExtra("has_more_videoS", false);
                sourceForVideos = intent.getStringExtra("source_for_videos");
                userIdForVideos = intent.getStringExtra("user_id_for_videos");
                activityIdForVideos = intent.getStringExtra("activity_id_for_videos");
                videosType = intent.getIntExtra("id_for_videos_type", -1);
                AfVideoInfo info = (AfVideoInfo) intent.getSerializableExtra("resource_creation");
                ArrayList<String> creationIds = intent.getStringArrayListExtra("resource_creation_list");
                fromMe = intent.getBooleanExtra("resourecefromme", false);
                fromActivity = intent.getStringExtra("resourecefromactivity");
                fromMusic = intent.getBooleanExtra("resourecefrommusic", false);
                fromDuet = intent.getBooleanExtra("resourecefromduet", false);
                exposureTag = intent.getStringExtra("video_exposure_tag");
                categoryTypeForVideos = intent.getStringExtra("catagroy_type_for_videos");
                // Publishes the opened video's id in the static field
                // StatsReporter.currentCreationId.
                StatsReporter.currentCreationId = info.getCreationId();
                if (viewModel != null) {
                    viewModel.updateVideos(creationIds, info, exposureTag);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logDebug(TAG, "initData with error: " + e.getMessage());
        }
    }


}
