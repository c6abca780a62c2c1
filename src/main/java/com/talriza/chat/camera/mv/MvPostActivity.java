/*
 * Shows the progress of turning a chosen MV template and a list of source images into a video,
 * then lets the user save or share the result. After ARouter fills the launch fields in
 * initContent, initViews builds a recorder and, except on low-RAM devices, a GL preview. The
 * recordListener callbacks drive the progress bar, and onComposeSuccess copies the video to a save
 * path. VIP accounts then upload it through UploadManager: UploadVideoEvent posts advance the bar,
 * and the returned URL is polled through MvPostViewModel until onVideoInfoLoaded receives the
 * video info. Button selection doubles as the enabled state that onClick checks before saving or
 * sharing.
 */
package com.talriza.chat.camera.mv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galviza.lannetro.mv.core.MvPreview;
import com.galviza.lannetro.mv.core.MvPreviewImpl;
import com.galviza.lannetro.mv.core.OnRecordListener;
import com.galviza.lannetro.mv.recorder.MvMediaRecorderExt;
import com.lannetro.common.main.service.IShareService;
import com.lannetro.common.main.service.ShareController;
import com.lannetro.common.main.service.ShareObserver;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.HashTagInfo;
import com.lannetro.common.me.bean.MvDetailInfo;
import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.common.video.UploadVideoEvent;
import com.lannetro.lite.R;
import com.lannetro.statistics.open.StatisticsEvent;
import com.lannetro.statistics.open.StatisticsSdk;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.camera.mv.viewmodel.MvPostViewModel;
import com.talriza.chat.camera.mv.widget.MvPostProgressView;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.common.FilePathUtil;
import com.talriza.chat.data.IconGroupManager;
import com.talriza.chat.data.UploadManager;
import com.talriza.chat.common.app.AppContextHolder;
import com.talriza.chat.base.track.EventTracker;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.common.util.ClickDebouncer;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.common.util.ToastUtils;
import com.talriza.chat.camera.mv.cache.MvCacheManager;
import com.talriza.chat.camera.recorder.common.util.ImageFileUtil;
import com.talriza.chat.net.glide.GlideUtil;
import com.talriza.chat.loading.LoadingHelper;
import com.talriza.chat.widget.RoundOutlineProvider;

import de.greenrobot.event.EventBus;
import com.talriza.chat.common.log.Logger2;
import ext.fileio.core.api.FileCopyUtil;
import ext.media.common.path.MediaPathBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/main/post_mv")
public class MvPostActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set from the "save" extra or by the download button; when true, the video is saved as soon
     * as a local or uploaded result exists.
     */
    @Autowired(name = "save")
    boolean saveLocally;

    @Autowired(name = "mvInfo")
    MvDetailInfo mvDetailInfo;

    /**
     * Image paths given to both the recorder and the preview; their count is logged as logPicNum,
     * which is 0 when the list is absent.
     */
    @Autowired(name = "source_list")
    ArrayList<String> sourceList;

    @Autowired(name = "invest_id")
    String investId;

    @Autowired(name = "invest_title")
    String investTitle;

    /**
     * Upload description shared with UploadManager and the statistics report; it is created empty
     * when not passed in, and incoming UploadVideoEvents are matched against its videoFile.
     */
    @Autowired(name = "uploadInfo")
    AfUploadVideoInfo uploadInfo;

    private GLSurfaceView previewView;

    private ImageView backgroundImage;
    private TextView statusText;
    private ImageView statusIcon;
    private TextView downloadButton;
    private TextView facebookButton;
    private TextView whatsappButton;
    private TextView instagramButton;
    private TextView moreButton;
    private MvPostProgressView progressView;
    private LoadingHelper loadingHelper;
    private MvPostViewModel viewModel;

    /**
     * Saved under "isMake" and restored in initContent; set to true once initViews starts
     * compositing.
     */
    private boolean isMaking = false;

    protected ClickDebouncer clickThrottle = new ClickDebouncer(getLifecycle());

    /**
     * Copy of the composited video; it stays null until onComposeSuccess, which is how
     * onBackPressed and onDestroy tell whether a result exists.
     */
    private String savedVideoPath;

    /**
     * True for VIP accounts, where the video is uploaded and shared through its remote info;
     * otherwise everything stays local.
     */
    private boolean isServerCompositing = false;
    /**
     * Low-RAM devices get a lighter layout, a dark status bar and no live preview until
     * compositing ends.
     */
    private boolean isLowMemoryDevice = false;

    /**
     * Last failure code from the recorder; onDestroy reports it when no video was saved.
     */
    private int composeErrorCode = 0;
    private MvMediaRecorderExt recorder;
    private MvPreviewImpl preview;

    private void initPostViewModel() {
        viewModel = new ViewModelProvider(this).get(MvPostViewModel.class);
        viewModel.getVideoInfoLiveData().observe(this, this::onVideoInfoLoaded);
    }

    /**
     * Selection serves as the enabled flag that onClick checks. Facebook is selected only for a
     * server-composited video whose info exists and whose creation status is not 1, which is the
     * same test onClick uses to choose remote sharing.
     */
    private void refreshActionButtons() {
        downloadButton.setSelected(true);
        facebookButton.setSelected(isServerCompositing
                && videoInfo != null
                && 1 != videoInfo.getCreationStatus());
        whatsappButton.setSelected(true);
        instagramButton.setSelected(true);
        moreButton.setSelected(true);
    }

    /**
     * Makes the progress overlay match the preview's current size and shows it; it is called
     * through post so the size is read after layout rather than while it is still 0.
     */
    private void adjustProgressViewSize() {
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) progressView.getLayoutParams();
        params.width = previewView.getWidth();
        params.height = previewView.getHeight();
        progressView.setLayoutParams(params);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Receives each status result from the view model and attaches the MV details to it. When
     * saveLocally is set, the first non-null result after none triggers a save of savedVideoPath.
     * While there is no result, or its creation status is 1, another check is scheduled 3000 ms
     * later; uploadStatusChecker then calls checkUploadStatus again, and the poll continues for as
     * long as results come back here.
     */
    private void onVideoInfoLoaded(AfVideoInfo info) {
        if (info != null) {
            info.mv_detail = mvDetailInfo;
        }

        if (saveLocally && videoInfo == null && info != null) {
            uploadInfo.logSaveSuccess = true;
            viewModel.saveLocally(savedVideoPath);
        }

        videoInfo = info;
        refreshActionButtonsAsync();
        if ((videoInfo == null || 1 == videoInfo.getCreationStatus())) {
            previewView.postDelayed(uploadStatusChecker, 3000);
        }
    }

    /**
     * Used on low-RAM devices after compositing: it drops the loading view, builds the preview on
     * the first call, and starts playback only while the activity is resumed.
     */
    private void resumePreview() {
        hideLoading();
        progressView.setBackground(null);
        if (preview == null) {
            initPreview();
            previewView.setVisibility(View.VISIBLE);
        }
        if (isActivityResumed()) {
            preview.onResume();
            preview.onStartPlay();
        }
    }

    /**
     * Progress only moves forward, because a value below the bar's current one is dropped; upload
     * values under the 63 reached by scaled compositing are therefore ignored. Below 100, the
     * spinner starts once and the text shows the percentage (42 gives "42%"). At 100, the spinner
     * stops and the success icon appears.
     */
    private void updateProgress(int progress) {
        if (progressView.getProgress() > progress) {
            return;
        }

        if (progress < 100) {
            if (loadingAnimation == null) {
                loadingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.base_anim_rotate);
                loadingAnimation.setRepeatCount(Animation.INFINITE);
                statusIcon.startAnimation(loadingAnimation);
            }
            statusText.setText(getString(R.string.camera_mv_posting_tips, progress + "%"));
        } else {
            statusText.setText(R.string.camera_mv_created);
            if (loadingAnimation != null) {
                loadingAnimation.cancel();
            }
            statusIcon.setImageResource(isLowMemoryDevice ?
                    R.drawable.mv_post_success_low_memory : R.drawable.mv_post_success);
        }
        progressView.setProgress(progress);
    }

    /**
     * Adds this run's path id to the page's event fields, creating the map if the base class
     * returns null.
     */
    @Override
    public HashMap<String, String> eventObjectId() {
        HashMap<String, String> map = super.eventObjectId();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("generate_path_id", getPathID());
        return map;
    }

    /**
     * Sends a "generate_post" statistics event for this generation run. creation_type is "2" only
     * when creationType is 2, and "1" otherwise. The mv_id parameter and the extra tracker event
     * are added only when mvId is non-empty. Both result fields get the same code: 0 after a local
     * save, the recorder's error code, or -99 from onDestroy.
     */
    private void reportGenerateResult(int code) {
        StatisticsEvent statisticsEvent = new StatisticsEvent();
        statisticsEvent.setEventName("generate_post");
        statisticsEvent.setEventType(4);

        HashMap<String, String> params = new HashMap<>();
        params.put("generate_path_id", uploadInfo.logPathId);
        params.put("creation_type", uploadInfo.creationType == 2 ? "2" : "1" );
        if (!TextUtils.isEmpty(uploadInfo.mvId)) {
            params.put("mv_id", uploadInfo.mvId);
            Map<String, Object> args = new HashMap<>();
            args.put("af_order_id", uploadInfo.mvId);
            EventTracker.logEvent(VshowApplication.getInstance(), "generate_post", args);
        }
        statisticsEvent.setParams(params);

        HashMap<String, String> extras = new HashMap<>();
        extras.put("save_result_code", "" + code);
        extras.put("compositing_result_code", "" + code);
        extras.put("creation_title", uploadInfo.title);
        statisticsEvent.setResultSet(extras);

        StatisticsSdk.INSTANCE.add(statisticsEvent);
    }

    /**
     * Runs at the end of initViews: it makes sure an upload description exists, fills in its title
     * and tags, then starts the recorder.
     */
    private void prepareUploadInfo() {
        if (uploadInfo == null) {
            uploadInfo = new AfUploadVideoInfo();
        }
        fillHashTags(uploadInfo);
        startRecording();
    }

    /**
     * Shares the saved local copy, and does nothing before onComposeSuccess sets the path.
     * Facebook only gets a not-supported toast here. Share errors are caught and printed so a
     * failed share does not close the screen.
     */
    private void shareLocalVideo(View view) {
        if (TextUtils.isEmpty(savedVideoPath)) {
            return;
        }

        try {
            if (view.getId() == R.id.tv_fb) {
                showToast(R.string.camera_mv_share_not_support);
            } else if (view.getId() == R.id.tv_whatsapp) {
                getShareService().shareFileToWhatsApp(savedVideoPath, 2, shareListener);
            } else if (view.getId() == R.id.tv_ins) {
                getShareService().shareFileToInstagram(savedVideoPath, 2, shareListener);
            } else if (view.getId() == R.id.tv_more) {
                getShareService().shareFileToMore(savedVideoPath, 2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shares using the server's video info; onClick chooses this only once the uploaded video's
     * info is ready.
     */
    private void shareRemoteVideo(View view) {
        try {
            if (view.getId() == R.id.tv_fb) {
                getShareService().shareToFacebook(videoInfo, shareListener);
            } else if (view.getId() == R.id.tv_whatsapp) {
                getShareService().shareToWhatsApp(videoInfo, shareListener);
            } else if (view.getId() == R.id.tv_ins) {
                getShareService().shareToInstagram(videoInfo, shareListener);
            } else if (view.getId() == R.id.tv_more) {
                getShareService().shareToMore(videoInfo, shareListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ShareObserver shareListener = new ShareObserver() {
        @Override
        public void onShareSuccess(int shareMeidum) {
        }

        @Override
        public void onShareFailed(int shareMeidum) {
        }

        @Override
        public void onShareCancel(int shareMeidum) {
        }

        @Override
        public void onDismissDialog() {
        }
    };

    public void showLoading() {
        if (loadingHelper == null) {
            loadingHelper = new LoadingHelper(this);
        }
        loadingHelper.show();
    }

    /**
     * Does nothing when initViews returned early and no recorder was built.
     */
    private void startRecording() {
        if (recorder != null) {
            recorder.onStartRecord();
        }
    }

    private void stopRecording() {
        if (recorder != null) {
            recorder.onStopRecord();
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        initPostViewModel();
    }

    @Override
    public boolean isDarkStatusBar() {
        return isLowMemoryDevice;
    }

    @Override
    protected void initViews(Bundle bundle) {
        // Without MV details no view is bound, nothing is built, and compositing never starts.
        if (mvDetailInfo == null) {
            return;
        }

        statusText = (TextView) findViewById(R.id.tv_status);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        downloadButton = (TextView) findViewById(R.id.tv_download);
        facebookButton = (TextView) findViewById(R.id.tv_fb);
        whatsappButton = (TextView) findViewById(R.id.tv_whatsapp);
        instagramButton = (TextView) findViewById(R.id.tv_ins);
        moreButton = (TextView) findViewById(R.id.tv_more);
        progressView = (MvPostProgressView) findViewById(R.id.progress);

        findViewById(R.id.common_title_left).setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.common_title_tv);
        title.setText(mvDetailInfo.getTitle());

        // Starts the bar at 0 so the status text shows 0% before the first callback arrives.
        updateProgressOnUiThread(0);

        previewView = (GLSurfaceView) findViewById(R.id.imageView);
        // The rounded 4 dp corners rely on the outline APIs added in API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            previewView.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dp2px(this, 4)));
            previewView.setClipToOutline(true);
        }

        // The recorder reads the images and the MV resource folder, which is passed with a
        // trailing separator, and reports through recordListener, the same listener the preview
        // uses.
        MvMediaRecorderExt.Builder builder = new MvMediaRecorderExt.Builder(this);
        builder.bitmaps = sourceList;
        builder.folder = mvDetailInfo.getResPath() + File.separator;
        builder.onRecordListener = recordListener;
        recorder = builder.build();

        // Low-RAM devices skip the preview and the blurred background and show a loading view
        // instead; resumePreview builds the preview after compositing.
        if (isLowMemoryDevice) {
            findViewById(R.id.cl_mv_post_root).setBackgroundResource(R.color.color_f5f5f5);
            showLoading();
        } else {
            previewView.setVisibility(View.VISIBLE);

            backgroundImage = (ImageView) findViewById(R.id.iv_bg);
            GlideUtil.loadBlur(
                    backgroundImage, mvDetailInfo.getPicture_url(), R.drawable.bg_recorder_tabview);
            initPreview();
        }
        previewView.post(() -> adjustProgressViewSize());

        isMaking = true;
        // Compositing starts here, so the upload info has to be ready; initContent has already
        // filled in its MV fields.
        prepareUploadInfo();
    }

    /**
     * Builds the preview only once; later calls keep the existing one.
     */
    private void initPreview() {
        if (preview == null) {
            preview = new MvPreview.Builder(this)
                    .setGLSurfaceView(previewView)
                    .setOnRecordListener(recordListener)
                    .setResource(mvDetailInfo.getResPath())
                    .setImageResource(sourceList)
                    .build();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The injection runs first because the upload-info setup below reads the injected fields.
        ARouter.getInstance().inject(this);

        if (isLowMemoryDevice) {
            setContentView(R.layout.camera_activity_mv_post_low_memory);
        } else {
            setContentView(R.layout.camera_activity_mv_post);
        }
        ScreenUtils.applyStatusBarPadding((ViewGroup) findViewById(R.id.cl_mv_post_root));
        EventBus.getDefault().register(this);
        // Only the isMake flag is restored from saved state.
        if (savedInstanceState != null) {
            isMaking = savedInstanceState.getBoolean("isMake", false);
        }

        // VIP status decides the upload path for the whole session.
        isServerCompositing = AccountManager.getInstance().isVip();

        if (uploadInfo != null) {
            if (!TextUtils.isEmpty(uploadInfo.icon_group_id)) {
                uploadInfo.choose_flag = IconGroupManager.getInstance()
                        .getChooseFlag(uploadInfo.icon_group_id);
            }
        } else {
            uploadInfo = new AfUploadVideoInfo();
        }

        // These log fields tie later statistics to this run's path id.
        uploadInfo.logPathId = getPathID();
        uploadInfo.logPicNum = sourceList == null ? 0 : sourceList.size();

        // Copies the MV's music, id, hashtag and output path into the upload info, and clears
        // choose_audio.
        if (mvDetailInfo != null) {
            uploadInfo.music_id = mvDetailInfo.getMusic_id();
            uploadInfo.mvId = mvDetailInfo.getMv_id();
            uploadInfo.activity_title = mvDetailInfo.getBindHashTagTitle();
            uploadInfo.tag = mvDetailInfo.getBindHashTagId();
            uploadInfo.music_title = mvDetailInfo.music_title;
            uploadInfo.music_cover_url = mvDetailInfo.music_picture_url;
            uploadInfo.choose_audio = null;
            uploadInfo.mvPath = mvDetailInfo.outVideoPath;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from share flows come back here; the share controller exists only after a share
        // has been attempted.
        if (shareService != null) {
            shareService.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // There are three outcomes. With server info for the video, the result is OK and the home
        // tab opens. With an upload pending or no saved file, recording stops and the result is
        // CANCELED. With only a local file, the result is OK.
        if (videoInfo != null) {
            setResult(Activity.RESULT_OK, new Intent());
            ARouter.getInstance()
                    .build("/home/home_tab")
                    .withInt("home_type", 1)
                    .navigation();
        } else if (isServerCompositing || savedVideoPath == null) {
            stopRecording();
            setResult(Activity.RESULT_CANCELED, new Intent());
        } else {
            setResult(Activity.RESULT_OK, new Intent());
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Every button except player_view ignores a second click within 1500 ms.
        if (v.getId() != R.id.player_view) {
            if (clickThrottle.isFastClick(v, 1500)) {
                return;
            }
        }

        if (v.getId() == R.id.common_title_left) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_download) {
            // Saving needs a composited file and a selected button; a second press only repeats
            // the toast, because saveLocally is already true.
            if (TextUtils.isEmpty(savedVideoPath) || !v.isSelected()) {
                return;
            }
            if (!saveLocally) {
                saveLocally = true;
                viewModel.saveLocally(savedVideoPath);
            }
            showToast(R.string.save_to_phone);
        } else if (downloadButton.isSelected()) {
            if (isServerCompositing
                    && videoInfo != null && 1 != videoInfo.getCreationStatus()) {
                shareRemoteVideo(v); // remote
            } else {
                shareLocalVideo(v);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so it is set ahead of the base setup, since initContent,
        // isDarkStatusBar and initViews all depend on it.
        isLowMemoryDevice = ScreenUtils.isLowRamDevice(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (preview != null) {
            preview.onDestroy();
        }
        if (recorder != null) {
            recorder.onDestroy();
        }
        // Destroyed without finishing (recreated): onPause kept these, so they go here.
        if (!isFinishing()) {
            EventBus.getDefault().unregister(this);
            previewView.removeCallbacks(uploadStatusChecker);
        }

        hideLoading();
        // A run that ends without a saved video is reported as a failure, with the recorder's
        // code, or -99 if none was recorded.
        if (savedVideoPath == null) {
            if (composeErrorCode == 0) {
                composeErrorCode = -99;
            }
            reportGenerateResult(composeErrorCode);
        }
    }

    /**
     * EventBus delivers events for every upload, so only those for this video file are handled.
     * Status 2 moves the bar. Status 0 sets the bar to 100, caches the returned URL and starts the
     * status poll with it. Status -1 shows a failure toast and logs the error.
     */
    public void onEventMainThread(UploadVideoEvent event) {
        if (TextUtils.equals(event.uploadVideoInfo.videoFile, uploadInfo.videoFile)) {
            if (event.status == 2) {
                updateProgressOnUiThread(event.progress);
            } else if (event.status == 0) { // success
                updateProgressOnUiThread(100);

                uploadedUrl = event.getUrl();
                viewModel.checkUploadStatus(uploadedUrl);
                MvCacheManager.getInstance().saveUploadedUrl(uploadedUrl);
            } else if (event.status == -1) {
                ToastUtils.getInstance().showLong(this, R.string.upload_fail);
                Logger2.logger.error("mv", "post fail :" + event.errorCode + "  " + event.errorMessage);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (preview != null) {
            preview.onPause();
        }

        // Cleanup happens here only when finishing, so the view model can persist the save flag,
        // path and video info while they are still set; a recreated activity cleans up in
        // onDestroy instead.
        if (isFinishing()) {
            EventBus.getDefault().unregister(this);
            viewModel.persistState(saveLocally, savedVideoPath, videoInfo);
            previewView.removeCallbacks(uploadStatusChecker);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (preview != null) {
            preview.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isMake", isMaking);
        outState.putString("savePath", savedVideoPath);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public int getPageId() {
        return 34;
    }

    /**
     * Lets callers on any thread update the bar; the work itself runs on the UI thread.
     */
    private void updateProgressOnUiThread(int progress) {
        runOnUiThread(() -> updateProgress(progress));
    }

    private void refreshActionButtonsAsync() {
        runOnUiThread(() -> refreshActionButtons());
    }

    /**
     * Creates the share controller lazily through the "/main/share" route. It stays null if the
     * route does not return an IShareService, and the next call tries again.
     */
    private ShareController getShareService() {
        if (shareService == null) {
            Object service = ARouter.getInstance().build("/main/share").navigation();
            if (service instanceof IShareService) {
                shareService = ((IShareService) service).createShareForActivity(this);
            }
        }
        return shareService;
    }

    public void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.hide();
        }
    }

    /**
     * Created on the first progress value below 100 and cancelled at 100.
     */
    private RotateAnimation loadingAnimation;

    private AfVideoInfo videoInfo;

    /**
     * Requests the status again for the last uploaded URL. It is posted on previewView, and its
     * callbacks are removed when the activity goes away.
     */
    private final Runnable uploadStatusChecker = new Runnable() {
        @Override
        public void run() {
            viewModel.checkUploadStatus(uploadedUrl);
        }
    };
    /**
     * Set when an upload succeeds; the status poll reads it.
     */
    private String uploadedUrl;
    private ShareController shareService;

    /**
     * Builds a title from concatenated hashtags, with one HashTagInfo per tag; spaces are removed,
     * and each range covers the tag text after its '#'. For example, investTitle "Big Sale" gives
     * "BigSale" with range 1 to 8 and offset 8. Activity title "Summer Fun" then gives "SummerFun"
     * with range 9 to 18, for a title of "#BigSale#SummerFun". The invest tag needs both an id and
     * a title. The MV string is the fallback tag, and also becomes the MV title, only when there
     * is no tag and no existing title. The upload title is always replaced by the built string.
     */
    private void fillHashTags(AfUploadVideoInfo uploadInfo) {

        List<HashTagInfo> hashTagInfos = new ArrayList<>();
        int offset = 0;
        String title = "";
        if (!TextUtils.isEmpty(investId) && !TextUtils.isEmpty(investTitle)) {
            String hashTag = investTitle.replace(" ","");
            HashTagInfo hashTagInfo = new HashTagInfo(offset + 1, offset + hashTag.length() + 1);
            hashTagInfo.setId(investId);
            hashTagInfo.setName(hashTag);
            hashTagInfo.setRecommendType(7);
            hashTagInfos.add(hashTagInfo);
            title += ("#" + hashTag);
            offset += (hashTag.length() + 1);
        }
        if (!TextUtils.isEmpty(uploadInfo.activity_title)) {
            String hashTag = uploadInfo.activity_title.replace(" ","");
            HashTagInfo hashTagInfo = new HashTagInfo(offset + 1, offset + hashTag.length() + 1);
            hashTagInfo.setId(uploadInfo.tag);
            hashTagInfo.setName(hashTag);
            hashTagInfo.setRecommendType(7);
            hashTagInfos.add(hashTagInfo);
            title += ("#" + hashTag);
            offset += (hashTag.length() + 1);
        }
        if (TextUtils.isEmpty(uploadInfo.title) && TextUtils.isEmpty(title)) {
            String mv = getString(R.string.mv);
            mvDetailInfo.setTitle(mv);
            uploadInfo.title = mv;
            String hashTag = mv.replace(" ","");
            HashTagInfo hashTagInfo = new HashTagInfo(offset + 1, offset + hashTag.length() + 1);
            hashTagInfo.setName(hashTag);
            hashTagInfo.setRecommendType(7);
            hashTagInfos.add(hashTagInfo);
            title += ("#" + hashTag);
        }

        uploadInfo.title = title;
        uploadInfo.hashTags = hashTagInfos;
    }

    /**
     * Shared by the recorder and the preview.
     */
    private final OnRecordListener recordListener = new OnRecordListener() {
        @Override
        public void onSuccess(String videoPath, String picPath) {
            // An empty path is ignored, and the activity gets no callback.
            if (TextUtils.isEmpty(videoPath)) {
                return;
            }
            MvPostActivity.this.onComposeSuccess(videoPath, picPath);

            EventTracker.logEvent(AppContextHolder.getContext(), "mv_compositing_success", null);
            EventTracker.logEventOnce(AppContextHolder.getContext(), "mv_compositing_success", null);
        }

        @Override
        public void onProgress(int progress) {
            MvPostActivity.this.onComposeProgress(progress);
        }

        @Override
        public void onFailed(final int errorCode) {
            Log.e("mv", "compose onFailed:" + errorCode);
            // Failure is handled on the UI thread: the code is kept for onDestroy's report, a
            // toast is shown and the screen closes.
            runOnUiThread(() -> handleComposeFailure(errorCode));
        }

        private void handleComposeFailure(int errorCode) {
            MvPostActivity.this.composeErrorCode = errorCode;
            showToast(R.string.camera_mv_compose_failed);
            finish();
        }
    };

    /**
     * Builds a save path from the recorded file and copies the video there; the download and
     * local-share buttons use this path.
     */
    public void onComposeSuccess(String videoPath, String picPath) {
        MediaPathBuilder pathBuilder = MediaPathBuilder.INSTANCE;
        savedVideoPath = pathBuilder.buildSavePath(
                3000, pathBuilder.buildMediaPath(3000, videoPath, "video/mp4"));
        FileCopyUtil.copyFile(new File(videoPath), new File(savedVideoPath));

        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.getInstance()
                    .showShort(VshowApplication.getInstance().getApplicationContext(), R.string.make_mv_failed);
            return;
        }

        uploadInfo.videoFile = videoPath;
        // Keeps the file name without its folder or extension; for example, "/a/b/clip_01.mp4"
        // gives "clip_01".
        uploadInfo.mOriginalVideoName = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.lastIndexOf("."));
        try {
            // Reads the video size and first frame to write a thumbnail, using the recorder's
            // picture if the thumbnail path is empty. Any failure here is caught, so the upload
            // still goes ahead with whatever fields were set.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(uploadInfo.videoFile);
            uploadInfo.width = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            uploadInfo.height = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            Bitmap bitmap = media.getFrameAtTime(0);
            String mThumbnailPath = FilePathUtil.getThumbnailPath(VshowApplication.getInstance().getApplicationContext());
            ImageFileUtil.saveBitmapToFile(
                    bitmap, mThumbnailPath, uploadInfo.width, uploadInfo.height);
            Log.e("MvCreateHelper", "MvPostActivity mThumbnailPath==" + mThumbnailPath);
            if (TextUtils.isEmpty(mThumbnailPath)) {
                uploadInfo.picFile = picPath;
            } else {
                uploadInfo.picFile = mThumbnailPath;
            }
            Log.e("MvCreateHelper", "MvPostActivity mUploadInfo.picFile===" + uploadInfo.picFile);
            if (bitmap != null) {
                bitmap.recycle();
            }
            media.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadInfo.buildUploadInfo();

        // For VIP accounts the upload runs, and its events move the bar further. For others the
        // result is already final, so the bar reaches 100, the buttons are enabled, and a
        // requested save runs with a success report.
        if (isServerCompositing) {
            UploadManager.getInstance().upload(VshowApplication.getInstance(), uploadInfo, false);
        } else {
            updateProgressOnUiThread(100);
            refreshActionButtonsAsync();

            if (saveLocally) {
                uploadInfo.logSaveSuccess = true;
                viewModel.saveLocally(savedVideoPath);
                reportGenerateResult(0);
            }
        }
        // Low-RAM devices build and start the preview only at this point.
        if (isLowMemoryDevice) {
            runOnUiThread(() -> resumePreview());
        }
    }

    /**
     * Uses integer math, so 50 gives 50*63/100 = 31 and 100 gives 63; without an upload, the raw
     * value is shown.
     */
    public void onComposeProgress(int progress) {
        if (isServerCompositing) {
            // composing fills only part of the bar; the upload progress follows
            updateProgressOnUiThread(progress * 63 / 100);
        } else {
            updateProgressOnUiThread(progress);
        }
    }
}
