/*
 * Plays a list of local videos full screen in a PlayerFragment and, when a video is picked, opens
 * the crop screen for it. Callers start it through launch(), which packs the list and start
 * position into extras that initPageFragment reads back. A PlayerViewModel scoped to this activity
 * carries two events: back requests, which close the page, and selected media, which start
 * cropping. The selected item is kept in mediaInfo so that the storage-permission result (request
 * code 1002) can resume the crop. The album player is released before a crop starts and again
 * whenever the activity finishes.
 */
package com.talriza.chat.system.player.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.downloadstatus.simple.service.FileObserverService;
import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.base.beans.MediaInfo;
import com.talriza.chat.camera.recorder.activity.crop.SpeedVideoCropActivity;
import com.talriza.chat.core.model.ComeFromType;
import com.talriza.chat.common.config.FeatureSwitch;
import com.talriza.chat.core.ui.ComeFromHelper;
import com.talriza.chat.common.util.ToastUtils;
import com.talriza.chat.common.permission.PermissionHelper;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.system.player.PlayerFragment;
import com.talriza.chat.system.player.PlayerViewModel;

import java.util.ArrayList;

@Route(path = "/main/local_play")
public class LocalVideoPlayActivity extends com.talriza.chat.common.base.BaseActivity2 {

    /**
     * Null until the first non-null selection arrives; onRequestPermissionsResult passes it
     * straight to startCrop, which reads its fields without a null check.
     */
    private MediaInfo mediaInfo;
    /**
     * Stays null when the activity is started without the "local_video_list" extra, and is then
     * handed to PlayerFragment as null.
     */
    private ArrayList<MediaInfo> mediaList =null;
    private PlayerViewModel viewModel;

    @Override
    public int getPageId() {
        return 60;
    }

    @Override
    protected boolean isImmersiveMode() {
        return true;
    }

    /**
     * Position defaults to 0 when the extra is missing. The fragment is only added on a fresh
     * start: after recreation the fragment manager restores the existing PlayerFragment, and a
     * second replace would reset playback to the original position.
     */
    private void initPageFragment(Bundle savedInstanceState){
        int pos=0;
        Intent intent = getIntent();
        if (intent != null){
            pos = intent.getIntExtra("intent_key_position",0);
            mediaList = intent.getParcelableArrayListExtra("local_video_list");
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, PlayerFragment.newInstance(mediaList,pos)).commit();
        }
    }

    /**
     * The extra keys here must match the ones read in initPageFragment. The fragment must be
     * attached, because its context is used to build the intent.
     */
    public static void launch(Fragment fragment, ArrayList<MediaInfo> mediaInfos, int pos){
        Intent intent = new Intent(fragment.getContext(), LocalVideoPlayActivity.class);
        intent.putExtra("intent_key_position", pos);
        intent.putParcelableArrayListExtra("local_video_list", mediaInfos);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before super.onCreate and setContentView add
        // content; requestWindowFeature throws once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity_router);
        // Both observers are tied to this activity's lifecycle, so events are only delivered while
        // it is at least started.
        viewModel = ViewModelProviders.of(this).get(PlayerViewModel.class);
        viewModel.getBackEvent().observe(this, aBoolean -> handleBackEvent(aBoolean));
        viewModel.getSelectedMedia().observe(this, mediaInfo -> onMediaSelected(mediaInfo));
        initPageFragment(savedInstanceState);
        setCameraActivity();
    }

    /**
     * Only an explicit true closes the page; null and false are ignored.
     */
    private void handleBackEvent(Boolean aBoolean) {
        if (aBoolean != null && aBoolean) {
            onBackPressed();
        }
    }

    private void startCrop(MediaInfo mediaInfo) {
        final String filePath = mediaInfo.filePath;
        // Clips shorter than 3000 duration units are rejected with a toast shown for 5000. For
        // example, 2999 shows the toast and 3000 proceeds.
        if (mediaInfo.duration < 3000) {
            ToastUtils.getInstance().show(getApplicationContext(), R.string.min_video_dutation, 5000);
        } else {
            // The player is released before the crop screen opens. When FeatureSwitch is active,
            // the player is still released but no crop screen starts.
            AlbumPlayerManager.getInstance().release();
            if (!FeatureSwitch.isActive()) {
                AfUploadVideoInfo afUploadVideoInfo = new AfUploadVideoInfo();
                Intent intent = new Intent(this, SpeedVideoCropActivity.class);
                intent.putExtra("upload_video_param", afUploadVideoInfo);
                intent.putExtra("video_path", filePath);
                intent.putExtra("key_from_type", 2);
                ComeFromHelper.INSTANCE.putComeFrom(intent, ComeFromType.ME_UPLOAD);
                startActivity(intent);
            }
        }
    }

    /**
     * A null selection is ignored. With storage permission already held, the crop starts at once;
     * otherwise cropping resumes from the 1002 branch of onRequestPermissionsResult using the
     * stored mediaInfo.
     */
    private void onMediaSelected(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return;
        }
        // kept for the permission result callback
        this.mediaInfo = mediaInfo;
        if (PermissionHelper.checkStoragePermission(this)) {
            startCrop(mediaInfo);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Releasing in finish covers every exit path, including the back event, not only the crop
        // path.
        AlbumPlayerManager.getInstance().release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1002 is handled here. After a grant, the crop starts before the
        // external storage path is queried.
        if (1002 == requestCode) {
            if (PermissionUtils.isAllGranted(grantResults)) {
                startCrop(mediaInfo);
                FileObserverService.Companion.getExternalStoragePath(VshowApplication.getInstance());
            } else {
                showToast(R.string.need_permission);
            }
        }
    }
}
