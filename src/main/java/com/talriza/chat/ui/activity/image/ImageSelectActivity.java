/*
 * Lets the user pick an image and crop it, then returns the crop's result to this activity's
 * caller. onCreate hosts ImageSelectFragment, observes the ViewModel's selected image and clip
 * list, and loads images once storage permission is present. Picking an image, or passing a
 * default path at start, launches ImageCropActivity with request code 12 and the stored crop size.
 * A successful crop result that carries a data Uri is passed on unchanged and the activity
 * finishes. Permission results and request code 14 trigger a reload of the images.
 */
package com.talriza.chat.ui.activity.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.galviza.Clip;
import com.lannetro.downloadstatus.simple.service.FileObserverService;
import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.base.beans.MediaInfo;
import com.talriza.chat.common.permission.PermissionHelper;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.common.base.BaseActivity2;
import com.talriza.chat.camera.mv.cache.MvCacheManager;
import com.talriza.chat.ui.activity.image.bean.ImageSelectEvent;
import com.talriza.chat.ui.activity.image.ui.select.ImageSelectFragment;
import com.talriza.chat.ui.activity.image.ui.viewmodel.ImageSelectViewModel;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectActivity extends BaseActivity2 {
    private ImageSelectViewModel viewModel;

    /**
     * Kept only to forward to ImageCropActivity.
     */
    private int cropWidth;
    private int cropHeight;
    /**
     * -1 means no position; when it is 0 or more, a successful crop resets the cache in
     * MvCacheManager.
     */
    private int mvPicPos = -1;

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * The string extras are added only when not null, while the position is always put.
     */
    public static void start(Activity activity, int cropWidth, int cropHeight,
                             int requestCode, String mvId, String source, String imagePath, int mvPicPosition) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra("cropWidth", cropWidth);
        intent.putExtra("cropHeight", cropHeight);
        intent.putExtra("mvPicPos", mvPicPosition);
        if (mvId != null) {
            intent.putExtra("mvId", mvId);
        }
        if (source != null) {
            intent.putExtra("mvFrom", source);
        }
        if (imagePath != null) {
            intent.putExtra("key_default_image", imagePath);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private void onImageSelected(ImageSelectEvent ev) {
        if (ev == null) {
            return;
        }

        // A null event, a null image or MediaInfo, or an empty path is ignored, and the picker
        // stays open.
        MediaInfo info = ev.imageInfo == null ? null : ev.imageInfo.getMediaInfo();
        String imagePath = info == null ? null : info.filePath;
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        // Must match the request code checked in onActivityResult; ImageCropActivity.start returns
        // a data Uri, which that check requires.
        final int REQUEST_CODE_CROP = 12;
        ImageCropActivity.start(this, Uri.fromFile(new File(imagePath)), REQUEST_CODE_CROP, cropWidth, cropHeight);
    }

    private void handleClipList(ArrayList<Clip> clips) {
        // A null or empty list cancels; otherwise the result is OK with an empty intent that
        // carries no clips.
        if (clips == null || clips.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            Intent data = new Intent();
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK crop with a data Uri closes the picker; a canceled crop leaves it open so
        // another image can be chosen.
        if (resultCode == RESULT_OK && requestCode == 12) {
            if (data != null && data.getData() != null) {

                if (mvPicPos >= 0) {
                    MvCacheManager.getInstance().reset();
                }

                // The crop's intent is forwarded as is, including its cropWidth and cropHeight
                // extras.
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (requestCode == 14) {
            if (PermissionUtils.hasStoragePermission(this)) {
                viewModel.loadImages(getApplicationContext(), true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTranslucentStatus(false);
        setContentView(R.layout.image_select_activity);
        viewModel = new ViewModelProvider(this).get(ImageSelectViewModel.class);
        Intent intent = getIntent();

        // These defaults match the ones ImageCropActivity uses.
        final int DEFAULT_CROP_WIDTH = 544, DEFAULT_CROP_HEIGHT = 960;
        cropWidth = intent.getIntExtra("cropWidth", DEFAULT_CROP_WIDTH);
        cropHeight = intent.getIntExtra("cropHeight", DEFAULT_CROP_HEIGHT);
        mvPicPos = intent.getIntExtra("mvPicPos", -1);
        // bundle is null only on first creation, so after a recreation the fragment is not added
        // again and the crop is not launched again.
        if (bundle == null) {
            String mvId = intent.getStringExtra("mvId");
            String imagePath = intent.getStringExtra("key_default_image");
            getSupportFragmentManager().beginTransaction().replace(R.id.container, ImageSelectFragment.newInstance(mvId)).commit();

            // A default image skips the picker and goes straight to cropping.
            if (!TextUtils.isEmpty(imagePath)) {
                Uri uri = Uri.parse(imagePath);

                if (imagePath.startsWith("/")) {
                    File imageFile = new File(imagePath);
                    if (imageFile.exists() && imageFile.canRead()) {
                        uri = Uri.fromFile(imageFile);
                    }
                }

                ImageCropActivity.start(this,
                        uri, 12, cropWidth, cropHeight);
            }
        }

        // Observers are registered before loading starts.
        viewModel.getClipsLiveData().observe(this, this::handleClipList);
        viewModel.getSelectedImageLiveData().observe(this, this::onImageSelected);

        // When this check fails, nothing is loaded here and loading is left to the permission
        // result handler below.
        if (PermissionHelper.checkStoragePermission(this)) {
            viewModel.loadImages(getApplicationContext(), true);
        }

        setCameraActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Images load even when the request is denied, with the grant state passed in; the file
        // observer service starts only if storage permission is held.
        if (requestCode == 1002) {
            if (viewModel != null) {
                viewModel.loadImages(getApplicationContext(), PermissionUtils.isGranted(grantResults));
            }

            if (PermissionUtils.hasStoragePermission(getApplicationContext())) {
                FileObserverService.Companion.start(VshowApplication.getInstance());
            }
        }
    }
}
