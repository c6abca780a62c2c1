/*
 * Hosts the camera and media-pick screen, reached through the "/main/upload" route or through
 * start(). It places a CameraFragment in R.id.container and backs it with an ImageSelectViewModel,
 * which loads images, videos and albums once storage permission is held. onCreate injects the
 * hashtag and activity extras, builds the view model and fragment, reads the remaining intent
 * extras, then logs a "generate_path_id" statistics event. When the view model publishes upload
 * info, the activity stamps it with the hashtag and activity id and routes to
 * "/main/publish_media". Picture and video counts from the view model are kept in fields and added
 * to the page's result statistics.
 */
package com.talriza.chat.camera.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.downloadstatus.simple.service.FileObserverService;
import com.lannetro.lite.R;
import com.lannetro.statistics.open.StatisticsEvent;
import com.lannetro.statistics.open.StatisticsSdk;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.base.beans.MediaInfo;
import com.talriza.chat.camera.upload.fragment.CameraFragment;
import com.talriza.chat.common.manager.activity.ActivityStackManager;
import com.talriza.chat.common.permission.PermissionHelper;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.core.model.ComeFromType;
import com.talriza.chat.common.base.BaseActivity2;
import com.talriza.chat.core.ui.ComeFromHelper;
import com.talriza.chat.ui.activity.image.ui.viewmodel.ImageSelectViewModel;

import java.util.HashMap;

@Route(path = "/main/upload")
public class VideoPhotoActivity extends BaseActivity2
{
    /**
     * Filled from the "hashTagId" extra by ARouter.inject in onCreate. It becomes the tag of
     * published info and is reported as "topic_id".
     */
    @Autowired(name = "hashTagId")
    String topicId;

    /**
     * Copied into activity_title of published info, but only when topicId is also non-empty.
     */
    @Autowired(name = "hashTagTitle")
    String hashTagTitle;

    /**
     * Written to the extras of every published info, even when null, and reported as "activity_id"
     * when non-empty.
     */
    @Autowired(name = "activityPath")
    String activityId;

    /**
     * Assigned only when the fragment is first created. After recreation from saved state it stays
     * null, so onBackPressedSupport then goes straight to the default handling.
     */
    private CameraFragment cameraFragment;
    private ImageSelectViewModel viewModel;
    /**
     * The serializable "upload_video_param" extra that start() passes. It stays null when that
     * extra is absent.
     */
    private AfUploadVideoInfo uploadVideoParam;
    private AfUploadVideoInfo cameraUploadInfo;
    /**
     * The "camera_from" extra. It is read in readIntentExtras, which runs after setupViewModel.
     */
    private String cameraFrom;

    /**
     * Latest counts from the view model. A null count is stored as 0, and only positive counts are
     * reported.
     */
    private int picNums;
    private int videoNums;

    /**
     * Adds the fragment only on a fresh start, since on recreation the fragment manager restores
     * the existing one and adding again would stack a duplicate. The fragment gets the whole
     * intent extras bundle as its arguments.
     */
    private void initPageFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            cameraFragment = new CameraFragment();
            Bundle bundle = getIntent().getExtras();
            cameraFragment.setArguments(bundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, cameraFragment).commit();
        }
    }

    /**
     * Launches this screen for a result, and a null context does nothing. The info goes under
     * "upload_video_param" and cameraFrom under "camera_from", both read back in readIntentExtras.
     * The come-from type is attached through ComeFromHelper.
     */
    public static void start(Activity context, AfUploadVideoInfo info, String cameraFrom, int requestCode,
                             ComeFromType fromType) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VideoPhotoActivity.class);
        intent.putExtra("camera_from", cameraFrom);
        intent.putExtra("upload_video_param", info);
        ComeFromHelper.Companion.putComeFrom(intent, fromType);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends one statistics event keyed by the page path id. The topic, activity and source fields
     * are each added only when non-empty, so absent values are left out rather than sent as
     * blanks.
     */
    private void reportGeneratePathId() {
        StatisticsEvent event = new StatisticsEvent();
        event.setEventName("generate_path_id");
        HashMap<String, String> params = new HashMap<>();
        params.put("generate_path_id", getPathID());

        if (!TextUtils.isEmpty(topicId)) {
            params.put("topic_id", topicId);
        }
        if (!TextUtils.isEmpty(activityId)) {
            params.put("activity_id", activityId);
        }
        // The source app, URL and message id come from the base class's log info model.
        if (!TextUtils.isEmpty(getLogInfoModel().getSourceApp())) {
            params.put("source_app", getLogInfoModel().getSourceApp());
        }
        if (!TextUtils.isEmpty(getLogInfoModel().getSourceUrl())) {
            params.put("source_url", getLogInfoModel().getSourceUrl());
        }
        if (!TextUtils.isEmpty(getLogInfoModel().getSourceMessageId())) {
            params.put("source_message_id", getLogInfoModel().getSourceMessageId());
        }
        event.setParams(params);
        StatisticsSdk.INSTANCE.add(event);
    }

    private class PicCountObserver implements Observer<Integer> {
        @Override
        public void onChanged(@Nullable Integer integer) {
            setPicNums(integer);
        }
    }

    /**
     * A null count, as LiveData may deliver, becomes 0 so the int field stays valid.
     */
    private void setPicNums(@Nullable Integer integer) {
        this.picNums = integer != null ? integer : 0;
    }

    private class VideoCountObserver implements Observer<Integer> {
        @Override
        public void onChanged(@Nullable Integer integer) {
            setVideoNums(integer);
        }
    }

    private void setVideoNums(@Nullable Integer integer) {
        this.videoNums = integer != null ? integer : 0;
    }

    @Override
    public HashMap<String, String> eventObjectId() {
        // Extends the base map with the path id, or a new map when the base returns null.
        HashMap<String, String> params = super.eventObjectId();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("generate_path_id", getPathID());
        return params;
    }

    @Override
    public HashMap<String, String> eventResultSet() {
        HashMap<String, String> params = super.eventResultSet();
        if (params == null) {
            params = new HashMap<>();
        }
        // Zero counts are omitted. For example, 3 pictures and 0 videos add only "pic_nums"="3".
        if (picNums > 0) {
            params.put("pic_nums", "" + picNums);
        }
        if (videoNums > 0) {
            params.put("video_nums", "" + videoNums);
        }
        return params;
    }

    public AfUploadVideoInfo getUploadVideoInfo() {
        return uploadVideoParam;
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with addActivity in onCreate so the stack manager drops this class once it
        // finishes.
        ActivityStackManager.getInstance().removeActivity(getClass());
    }

    /**
     * Returns one cached info object. camera_from is copied only on the first call, and only when
     * cameraFrom is non-empty.
     */
    public AfUploadVideoInfo getCameraUploadInfo() {
        if (cameraUploadInfo == null) {
            cameraUploadInfo = new AfUploadVideoInfo();
            if (!TextUtils.isEmpty(cameraFrom)) {
                cameraUploadInfo.camera_from = cameraFrom;
            }
        }
        return cameraUploadInfo;
    }

    protected void readIntentExtras(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        // uploadVideoParam is overwritten only when the extra is present, so an earlier value is
        // kept otherwise.
        if (intent.getSerializableExtra("upload_video_param") != null) {
            uploadVideoParam = (AfUploadVideoInfo) intent.getSerializableExtra("upload_video_param");
        }
        cameraFrom = intent.getStringExtra("camera_from");
        // Launches from "recordActivity" switch to the bottom slide-in and slide-out animations.
        if (TextUtils.equals("recordActivity", cameraFrom)) {
            overridePendingTransition(R.anim.base_anim_in_bottom, R.anim.base_anim_out_bottom);
        }
    }

    /**
     * The view model must exist before initPageFragment runs. Media loads start here only if
     * permission is already granted; otherwise they wait for onRequestPermissionsResult or
     * onResume.
     */
    protected void setupViewModel(Bundle savedInstanceState) {
        viewModel = ViewModelProviders.of(this).get(ImageSelectViewModel.class);
        initPageFragment(savedInstanceState);
        if (PermissionHelper.isPermissionGranted(this)) {
            viewModel.loadImages(getApplicationContext(),true);
            viewModel.loadVideos(getApplicationContext(),true);
            viewModel.loadAlbums(getApplicationContext(),true);
        }

        // Observed with this activity as lifecycle owner, so publish events arrive only while the
        // activity is active. Each non-null info is routed to the publish screen.
        viewModel.getPublishInfo().observe(this, new Observer<AfUploadVideoInfo>() {
            @Override
            public void onChanged(@Nullable AfUploadVideoInfo afUploadVideoInfo) {
                if (afUploadVideoInfo != null){
                    // Title and tag are set as a pair: if either is empty, neither is written and
                    // the info keeps its own values.
                    if (!TextUtils.isEmpty(hashTagTitle) && !TextUtils.isEmpty(topicId)) {
                        afUploadVideoInfo.activity_title = hashTagTitle;
                        afUploadVideoInfo.tag = topicId;
                    }
                    afUploadVideoInfo.extras = activityId;
                    ARouter.getInstance().build("/main/publish_media")
                            .withSerializable("AfUploadVideoInfo", afUploadVideoInfo).navigation();
                }
            }
        });

        viewModel.getPicCount().observe(this,new VideoPhotoActivity.PicCountObserver());
        viewModel.getVideoCount().observe(this,new VideoPhotoActivity.VideoCountObserver());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored. The cropped video is checked
        // first and the cropped picture only as a fallback; either one goes to onMediaCropped.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            MediaInfo mediaInfo = (MediaInfo) bundle.getSerializable("cropvideo");
            if (mediaInfo != null) {
                viewModel.onMediaCropped(mediaInfo);
            } else {
                mediaInfo = (MediaInfo) bundle.getSerializable("croppic");
                if (mediaInfo != null) {
                    viewModel.onMediaCropped(mediaInfo);
                }
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        // The fragment gets the back press first. The activity handles it only when there is no
        // fragment or the fragment returns false.
        if (cameraFragment != null && cameraFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressedSupport();
    }


    @Override
    public boolean isTranslucent() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupViewModel and reportGeneratePathId, which read the injected fields.
        ARouter.getInstance().inject(this);

        setTranslucentStatus(false, true);
        setContentView(R.layout.camera_activity_router);
        // Registered here and removed again in finish().
        ActivityStackManager.getInstance().addActivity(this);
        setCameraActivity();
        // setupViewModel runs before readIntentExtras, so uploadVideoParam and cameraFrom are
        // still unset while the fragment is created and the first loads begin.
        setupViewModel(savedInstanceState);
        readIntentExtras(savedInstanceState);
        reportGeneratePathId();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1002 is handled. The loads run even when permission is denied, with
        // the grant result passed as the flag.
        if (1002 == requestCode && viewModel != null){
            viewModel.loadImages(getApplicationContext(),PermissionUtils.isAllGranted(grantResults));
            viewModel.loadVideos(getApplicationContext(),PermissionUtils.isAllGranted(grantResults));
            viewModel.loadAlbums(getApplicationContext(),PermissionUtils.isAllGranted(grantResults));

            // The external storage path is fetched only when storage permission is actually held.
            if (PermissionUtils.hasStoragePermission(getApplicationContext())){
                FileObserverService.Companion.getExternalStoragePath(VshowApplication.getInstance());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries loading on each resume while media is still unloaded and storage permission is
        // now present.
        if (viewModel != null && !viewModel.isMediaLoaded()) {
            if (PermissionUtils.hasStoragePermission(this)) {
                viewModel.loadImages(getApplicationContext(),true);
                viewModel.loadVideos(getApplicationContext(),true);
                viewModel.loadAlbums(getApplicationContext(),true);
            }
        }
    }

    @Override
    public int getPageId() {
        return 35;
    }

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }
}
