/*
 * Lets the user fill an ordered list of MV photo slots (MvMediaConfig) from an album and returns
 * the filled list to the caller. The slot list and starting index come in through createIntent
 * extras, and PickMediaView shows the slots while MediaSelectFragment shows the album. A chosen
 * image reaches its slot by one of three paths: directly with its file path, through
 * MvImageCropActivity and onActivityResult, or, for slots with mt == 1, through native effect
 * libraries and MvImageViewModel, whose result Uri comes back on LiveData. Every path ends in
 * applyMediaInfo, which updates selection state and may finish with the result.
 */
package com.talriza.chat.camera.mv.selectmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.lannetro.common.dynamicso.bean.DynamicSoBean;
import com.lannetro.dynamicso.service.IDynamicSoService;
import com.lannetro.lite.R;
import com.lannetro.net.BaseResponse;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.base.beans.MediaInfo;
import com.talriza.chat.camera.mv.bean.MvMediaConfig;
import com.talriza.chat.camera.mv.selectmedia.fragment.MediaSelectFragment;
import com.talriza.chat.camera.mv.widget.MvProgressDialog;
import com.talriza.chat.camera.mv.widget.PickMediaView;
import com.talriza.chat.base.util.NoDoubleClickListener;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.common.permission.PermissionHelper;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.common.util.ClickDebouncer;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.common.dialog.LoadingDialog;
import com.talriza.chat.ui.activity.image.bean.ImageInfo;
import com.talriza.chat.ui.activity.image.ui.viewmodel.ImageSelectViewModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.uber.autodispose.AutoDispose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class MvPhotoActivity extends BaseActivity implements View.OnClickListener, ImageSelectCallback {

    private PickMediaView pickView;
    private List<MvMediaConfig> mediaConfigs;
    private int selectedIndex;

    private ViewStub permissionStub;
    private View permissionView;
    private ImageSelectViewModel mediaViewModel;
    private ViewStub fingerStub;

    private LottieAnimationView fingerAnimation;
    private IDynamicSoService dynamicSoService;
    private MvImageViewModel imageViewModel;

    private MediaSelectFragment mediaFragment;
    private LoadingDialog loadingDialog;

    /**
     * Runs the retry messages that onSoLoadResult queues; they go to handleMessage.
     */
    private Handler handler = new Handler(message -> handleMessage(message));
    /**
     * Starts at 0, so the first native load processes the image on the next loop pass. After a
     * code 4 result it becomes 300 ms.
     */
    private int retryDelay;
    /**
     * Holds the slot's image from before a mt == 1 selection, so it can be put back once
     * processing returns a Uri.
     */
    private ImageInfo replacedImage;

    /**
     * Looks up the service through ARouter on first use and caches it for the activity's lifetime.
     */
    private IDynamicSoService getDynamicSoService() {
        if (dynamicSoService == null) {
            dynamicSoService = (IDynamicSoService) ARouter.getInstance().build("/dynamicso/dynamic_so_service").navigation();
        }
        return dynamicSoService;
    }

    private void returnSelectedMedia() {
        // Nothing is returned while no slot is filled, or when a single selection leaves the first
        // slot without media.
        if (pickView.getSelectCount() <= 0) return;
        if (pickView.getSelectCount() == 1 && mediaConfigs.get(0).getMediaInfo() == null) return;
        // The tip view only exists once showFingerTip has shown it. Setting the flag here stops
        // showFingerTip from showing it again.
        if (fingerAnimation != null) {
            AccountManager.getInstance().putBoolean("SHOW_MV_MAKE_SELECT_ALBUM_NEXT", true);
        }
        Intent data = new Intent();
        Bundle extras = new Bundle();
        // Sends a new ArrayList copy of the slot list under the same key createIntent uses for
        // input.
        extras.putSerializable("key_camera_mv_select_img_data", new ArrayList<>(mediaConfigs));
        data.putExtras(extras);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }

    }

    private void initPageFragment(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the fragment, so one is only created on a
        // fresh start. If mediaConfigs was not read from the intent, no fragment is made.
        if (savedInstanceState == null && mediaConfigs != null) {
            Bundle bundle = getIntent().getExtras();
            mediaFragment = MediaSelectFragment.newInstance(1, mediaConfigs.size(),
                    getResources().getString(R.string.pick_photo), 1, bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl, mediaFragment).commit();
        }
    }

    private void bindViewModels() {
        mediaViewModel = new ViewModelProvider(this).get(ImageSelectViewModel.class);
        mediaViewModel.getImageLiveData().observe(this, new Observer<ImageInfo>() {
            @Override
            public void onChanged(ImageInfo imageInfo) {
                // Marks every image emitted by the shared selection view model with editfrom = 1.
                imageInfo.getMediaInfo().editfrom = 1;
            }
        });

        imageViewModel = new ViewModelProvider(this).get(MvImageViewModel.class);
        imageViewModel.getBitmapData().observe(this, bitmap -> onBitmapReady(bitmap));
        imageViewModel.getResultUri().observe(this, new Observer<Uri>() {
            @Override
            public void onChanged(Uri uri) {
                MvPhotoActivity.this.dismissLoading();
                // A null Uri means processing gave no result. The user gets a toast, and the slot
                // keeps the newly chosen image.
                if (uri == null) {
                    showToast(R.string.camera_mv_mt_not_full_body);
                    return;
                }
                // onImageSelected already swapped the chosen image into this slot. Putting
                // replacedImage back makes applyMediaInfo see the old image as oldInfo and release
                // it before storing the new one.
                MvMediaConfig config = pickView.getSelectInfo();
                ImageInfo imageInfo = config.getImageInfo();
                if (imageInfo != null) {
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.filePath = uri.getPath();
                    config.setImageInfo(replacedImage);
                    applyMediaInfo(imageInfo, mediaInfo);
                }
            }
        });
    }

    private void onItemClick(View view, int pos) {
        selectPosition(pos);
    }

    private void onNextClick(View view) {
        returnSelectedMedia();
    }

    private void onBitmapReady(Bitmap bitmap) {
        // Hands the decoded bitmap back to the view model together with the slot selected at this
        // moment.
        imageViewModel.handleBitmap(bitmap, pickView.getSelectInfo());
    }

    private void processImage(MvMediaConfig config, ImageInfo imageInfo) {
        imageViewModel.loadImage(config, imageInfo);
    }

    private void showNetworkError() {
        dismissLoading();
        showToast(R.string.base_network_unavailable);
    }

    /**
     * Retry entry point: it reloads the native libraries for the image and slot packed into the
     * message bundle. Returning false lets Handler's own handling run as well.
     */
    private boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();

        if (bundle != null) {
            ImageInfo imageInfo = (ImageInfo) bundle.getSerializable("info");
            MvMediaConfig config = (MvMediaConfig) bundle.getSerializable("selectInfo");
            if (imageInfo != null && config != null) {
                loadDynamicSo(imageInfo, config);
            }

        }
        return false;
    }

    public static Intent createIntent(Context context, List<MvMediaConfig> images, int selectedIndex) {
        Intent t = new Intent(context, MvPhotoActivity.class);
        Bundle extras = new Bundle();
        // A null list becomes an empty one, so initLayout never reads a null list from an intent
        // built here.
        if (images == null) {
            extras.putSerializable("key_camera_mv_select_img_data", new ArrayList<>());
        } else {
            extras.putSerializable("key_camera_mv_select_img_data", new ArrayList<>(images));
        }
        extras.putInt("key_camera_mv_select_img_index", selectedIndex);
        t.putExtras(extras);
        return t;
    }

    private void loadDynamicSo(ImageInfo imageInfo, MvMediaConfig config) {
        try {
            // The libraries are loaded, and the image queued, only when the service reports them
            // not installed. A link failure shows the network error and dismisses loading.
            if (!getDynamicSoService().isInstalled(VshowApplication.getInstance().getApplicationContext())) {
                getDynamicSoService().loadSo(getApplicationContext(), "libc++_shared.so");
                getDynamicSoService().loadSo(getApplicationContext(), "libeffect.so");
                getDynamicSoService().loadSo(getApplicationContext(), "libeffect_proxy.so");
                // The delay is retryDelay: 0 on the first attempt and 300 ms after a code 4 retry.
                handler.postDelayed(() -> processImage(config, imageInfo), retryDelay);
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            showNetworkError();
        }
    }

    private void postNetworkError() {
        try {
            // The query's observer has no observeOn, so its callbacks run on an io thread. Toast
            // and dialog work is moved to the main thread here.
            runOnUiThread(() -> showNetworkError());
        } catch (Exception e) {
            //ignore
        }
    }

    private void hideFingerTip() {
        if (fingerAnimation != null) {
            fingerAnimation.setVisibility(View.GONE);
            fingerAnimation.cancelAnimation();
        }
    }

    /**
     * Stores mediaInfo and imageInfo in the selected slot, fixes selected and picked flags, and
     * refreshes the pick view. With a single slot it returns the result right away; otherwise it
     * may show the finger tip.
     */
    private void applyMediaInfo(ImageInfo imageInfo, MediaInfo mediaInfo) {
        if (imageInfo == null || mediaInfo == null) return;

        MvMediaConfig config = pickView.getSelectInfo();
        ImageInfo oldInfo = config.getImageInfo();
        if (oldInfo != null) {
            // Release the previous image only when no other slot still uses it
            int refCount = 0;
            int itemCount = pickView.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                if (pickView.getMediaConfig(i).getImageInfo() == oldInfo) {
                    refCount++;
                    if (refCount >= 2) {
                        break;
                    }
                }
            }
            if (refCount < 2) {
                oldInfo.selected = false;
                oldInfo.picked = false;
                mediaViewModel.unselectImage(oldInfo);
            }
        }

        imageInfo.picked = true;
        imageInfo.selected = true;
        mediaViewModel.selectImage(imageInfo);

        config.setMediaInfo(mediaInfo);
        config.setImageInfo(imageInfo);
        pickView.addMediaConfig(config);
        // A one-slot list is complete after one image, so the activity returns without the user
        // tapping next.
        if (mediaConfigs != null && mediaConfigs.size() == 1) {
            returnSelectedMedia();
            return;
        }
        showFingerTip();
    }

    public void showLoading() {
        // The dialog is created once and reused. It is not shown while the activity is finishing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(MvPhotoActivity.this, false, true, dialog -> {
            });
        }

        if (isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.showDialog();
        }
    }

    /**
     * pos is compared with the number of filled slots. Example with 2 filled: tapping 3 shows the
     * order toast, tapping 2 selects the next empty slot, and tapping 1 selects it and warns that
     * the photo will be replaced.
     */
    private void selectPosition(int pos) {
        int count = pickView.getSelectCount();
        if (pos > count) {
            showToast(R.string.select_photo_order);
        } else {
            pickView.setSelectPosition(pos);
            if (pos < count) {
                showToast(R.string.replace_photo_tips);
            }
        }
    }


    /**
     * Handles a slot that needs cropping. Slots with mt == 1 go through native processing; all
     * others open MvImageCropActivity, whose result arrives in onActivityResult.
     */
    @Override
    public void onImageSelected(ImageInfo selectedImage) {
        if (selectedImage != null) {
            MvMediaConfig config = pickView.getSelectInfo();
            if (config == null) return;
            if (config.getMt() == 1) {
                showLoading();
                // Keeps the slot's previous image for the resultUri observer, then points the slot
                // at the new image while processing runs.
                replacedImage = config.getImageInfo();
                config.setImageInfo(selectedImage);
                // When libraries are reported installed, the service queries the library list for
                // this device and downloads it through fetchSoList. Otherwise loadDynamicSo loads
                // them directly.
                if (getDynamicSoService().isInstalled(VshowApplication.getInstance().getApplicationContext())) {
                    MvProgressDialog.showDialog(getSupportFragmentManager());
                    try {
                        // AutoDispose ties the subscription to ON_DESTROY, so callbacks stop once
                        // the activity is destroyed.
                        getDynamicSoService()
                                .querySoPage(ScreenUtils.getDeviceParam(getApplicationContext()), 0)
                                .subscribeOn(Schedulers.io())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MvPhotoActivity.this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(new io.reactivex.Observer<Response<BaseResponse<List<DynamicSoBean>>>>() {
                                    private void onSoLoadResult(ImageInfo info, MvMediaConfig config, int code, String err) {
                                        // Code 4 unloads the library named by err and queues a
                                        // retry through the handler after 300 ms. Removing earlier
                                        // what == 0 messages keeps a single retry pending. Code 5
                                        // does nothing, and any other code shows the network
                                        // error.
                                        if (code == 4) {
                                            MvPhotoActivity.this.getDynamicSoService().unload(err);
                                            Message message = new Message();
                                            message.what = 0;
                                            Bundle data = new Bundle();
                                            data.putSerializable("info", info);
                                            data.putSerializable("selectInfo", config);
                                            message.setData(data);
                                            handler.removeMessages(0);
                                            handler.sendMessageDelayed(message, 300);
                                            retryDelay = 300;
                                        } else if (code != 5) {
                                            MvPhotoActivity.this.postNetworkError();
                                        }
                                    }

                                    @Override
                                    public void onSubscribe(Disposable disposable) {

                                    }

                                    @Override
                                    public void onNext(Response<BaseResponse<List<DynamicSoBean>>> result) {
                                        // A missing body, missing data, or empty list all count as
                                        // a network failure.
                                        if (result.body() == null || result.body().getData() == null) {
                                            MvPhotoActivity.this.postNetworkError();
                                            return;
                                        }
                                        List<DynamicSoBean> sos = result.body().getData();
                                        if (sos == null || sos.isEmpty()) {
                                            MvPhotoActivity.this.postNetworkError();
                                            return;
                                        } else {
                                            MvPhotoActivity.this.getDynamicSoService().fetchSoList(sos, (code, msg) -> {
                                                onSoLoadResult(selectedImage, config, code, msg);
                                            });
                                        }
                                    }


                                    @Override
                                    public void onError(Throwable e) {
                                        MvPhotoActivity.this.postNetworkError();
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    loadDynamicSo(selectedImage, config);
                }
            } else {
                MvImageCropActivity.start(this, selectedImage, 1, config);
            }
        }
    }

    public void showFingerTip() {
        // The tip shows until the preference flag is set, which happens in returnSelectedMedia.
        // The stub is inflated only on first use.
        if (!AccountManager.getInstance().getBoolean("SHOW_MV_MAKE_SELECT_ALBUM_NEXT", false)) {
            if (fingerAnimation == null) {
                View v = fingerStub.inflate();
                fingerAnimation = v.findViewById(R.id.lottieAnimationView);
            }
            fingerAnimation.setVisibility(View.VISIBLE);
            fingerAnimation.playAnimation();
        } else {
            hideFingerTip();
        }
    }

    public void showPermissionHint() {
        // Without the stub there is nothing to show. The view is inflated once and its settings
        // button is wired then; 14 is passed as the request code.
        if (permissionStub == null) {
            return;
        }
        if (permissionView == null) {
            permissionView = permissionStub.inflate();
            permissionView.findViewById(R.id.req_photo_perm_setting).setOnClickListener(new NoDoubleClickListener((ClickDebouncer) null) {
                @Override
                protected void onNoDoubleClick(View v) {
                    PermissionHelper.openPermissionSettings(MvPhotoActivity.this, 14);
                }
            });
        }
        permissionView.setVisibility(View.VISIBLE);
    }

    @Override
    public HashMap<String, String> eventObjectId() {
        HashMap<String, String> value = super.eventObjectId();
        if (value == null) {
            value = new HashMap<>();
        }
        // Adds generate_path_id to the analytics object id map, creating the map when the base
        // class returns none.
        value.put("generate_path_id", getPathID());
        return value;
    }

    @Override
    public HashMap<String, String> eventResultSet() {
        HashMap<String, String> value = super.eventResultSet();
        if (value == null) {
            value = new HashMap<>();
        }
        // pic_nums counts the slots that hold an image. It is left out when the list is null or
        // empty.
        if (mediaConfigs != null && mediaConfigs.size() > 0) {
            int count = 0;
            for (MvMediaConfig config : mediaConfigs) {
                if (config.getImageInfo() != null) {
                    count++;
                }
            }
            value.put("pic_nums", String.valueOf(count));
        }
        return value;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initPageFragment(savedInstanceState);
        findViewById(R.id.btn_left).setOnClickListener(this);
        permissionStub = findViewById(R.id.image_select_no_permission_vs);
        pickView = findViewById(R.id.pick_v);
        fingerStub = findViewById(R.id.vs_finger);
        // A missing slot list leaves nothing to pick, so the activity closes before the pick view
        // is wired.
        if (mediaConfigs == null) {
            finish();
            return;
        }
        pickView.setMediaList(mediaConfigs);
        pickView.setSelectPosition(selectedIndex);
        pickView.setItemClickListener((view, pos) -> onItemClick(view, pos));
        pickView.setNextClickListener(view -> onNextClick(view));
        bindViewModels();
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        ScreenUtils.setFullScreen(this, true);
        setContentView(R.layout.camera_activity_mv_select_media);
        ScreenUtils.adjustForStatusBar(findViewById(R.id.container));

        // mediaConfigs and selectedIndex are read here and used later by initViews and
        // initPageFragment.
        mediaConfigs = (List<MvMediaConfig>) getIntent().getSerializableExtra("key_camera_mv_select_img_data");
        selectedIndex = getIntent().getIntExtra("key_camera_mv_select_img_index", 0);

        PermissionHelper.requestPhotoPermission(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The crop screen returns the completed slot config under this key, and its image and
            // media go into the selected slot.
            MvMediaConfig config = (MvMediaConfig) data.getExtras().getSerializable("intent_key_crop_image_config");
            if (config != null) {
                applyMediaInfo(config.getImageInfo(), config.getMediaInfo());
            }
        }
    }

    @Override
    protected void onLoadData(Bundle savedInstanceState) {

    }

    @Override
    public int getPageId() {
        // Fixed page id used by BaseActivity for this screen.
        return 31;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                onBackPressed();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the dialog, and cancels pending delayed processing and retry messages so none run
        // after destroy.
        dismissLoading();
        loadingDialog = null;
        handler.removeCallbacksAndMessages(null);
        hideFingerTip();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean isTranslucent() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume, so the hint hides after the user grants permission in settings
        // and reappears if it is revoked.
        if (PermissionUtils.hasPhotoPermission(this)) {
            if (permissionView != null && permissionView.getVisibility() == View.VISIBLE) {
                permissionView.setVisibility(View.GONE);
            }
        } else {
            showPermissionHint();
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }


    @Override
    public void onImageChosen(ImageInfo selectedImage) {
        // Returns for an empty slot list or an unavailable image. The target slot is the pick
        // view's current position in mediaConfigs.
        if (mediaConfigs == null || mediaConfigs.isEmpty() || selectedImage.isUnavailable()) {
            return;
        }

        int index = pickView.getSelectPosition();
        MvMediaConfig config = mediaConfigs.get(index);
        // crop == 1 sends the image through onImageSelected. Otherwise the image's file path is
        // stored as-is.
        if (config.getCrop() == 1) {
            onImageSelected(selectedImage);
        } else {
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.filePath = selectedImage.getMediaInfo().filePath;
            applyMediaInfo(selectedImage, mediaInfo);
        }
    }
}
