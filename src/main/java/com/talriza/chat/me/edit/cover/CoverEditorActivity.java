/*
 * Shows the user's current cover image and lets them replace it from the camera or the gallery,
 * then crops, uploads and saves it as the new background. The change button sets dialog type 20,
 * and the dialog listener sends selection 1 to the camera and selection 0 to the gallery. Results
 * come back through onActivityResult with request codes 1 (camera), 2 (gallery) and 3 (crop).
 * Camera and gallery results are sent on to the crop screen, and the cropped file is uploaded. The
 * returned URL goes to updateBackground; on status 0 an event is posted and the image is reloaded
 * with Glide. The waitingForResult flag is shared across these steps and keeps onPageExit from
 * running while an external screen is open.
 */
package com.talriza.chat.me.edit.cover;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.common.storage.util.AppStorageUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lannetro.downloadstatus.simple.service.FileObserverService;
import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.base.beans.BaseResponse;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.common.config.FeatureSwitch;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.common.permission.PermissionHelper;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.common.utils.FileUtils;
import com.talriza.chat.event.CoverUpdateEvent;
import com.talriza.chat.executor.ExecutorManager;
import com.talriza.chat.me.edit.dialog.EditDialogManager;
import com.talriza.chat.net.HttpUtils;
import com.talriza.chat.net.UseOkHttp;
import com.talriza.chat.net.glide.GlideUtil;
import com.talriza.chat.ui.activity.image.CoverImageCropActivity;
import com.talriza.chat.utils.CountryUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class CoverEditorActivity extends BaseActivity {
    private static final String TAG = CoverEditorActivity.class.getSimpleName();
    /**
     * Set to true right after each startActivityForResult call (camera, gallery or crop). It is
     * cleared when that result arrives, so it is true only while an outside screen is pending.
     */
    private boolean waitingForResult;
    /**
     * Filled in initLayout from the "current_url" extra that start() puts in the intent.
     */
    private String currentUrl;
    private ImageView coverImageView;
    private EditDialogManager dialogManager;
    private UseOkHttp httpClient;
    private TextView changeButton;
    private ImageView backIcon;
    private Toolbar toolbar;
    private RelativeLayout coverLayout;
    /**
     * 拍照时的临时存储路径
     */
    private File tempImageFile;
    /**
     * Set only when the FileProvider URI could not be built on API levels above P; it then points
     * at a newly inserted MediaStore image row.
     */
    private Uri tempImageUri;
    /**
     * 在相册中选择后的真实图片路径
     */
    private String headImagePath;

    /**
     * Handles only dialog type 20, the value onChangeClick sets. The confirm, discard and cancel
     * callbacks do nothing here.
     */
    EditDialogManager.EditDialogListener dialogListener = new EditDialogManager.EditDialogListener() {
        @Override
        public void onOptionSelected(int type, int selection, String path) {
            if (type != 20) {
                return;
            }

            if (selection == 1) {
                startCameraWithPermission();
            } else if (selection == 0) {
                openGalleryIfPermitted();
            }
        }

        @Override
        public void onConfirm() {

        }

        @Override
        public void onDiscard() {

        }

        @Override
        public void onCancel() {

        }
    };

    private void dismissDialogs() {
        dismissAllDialog();
    }

    /**
     * Returns the DATA column of the first row, or null when storage permission is missing, the
     * cursor is null or empty, or reading the column throws IllegalStateException.
     */
    private String queryImagePath(Uri uri, String selection) {
        String imagePath = null;
        if (PermissionHelper.hasStoragePermission(this)) {
            Cursor cursor = getContentResolver().query(uri, null,
                    selection,
                    null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    try {
                        imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    } catch (IllegalStateException e) {
                        Logger2.logException(e);
                    }
                }
                cursor.close();
            }
        }
        return imagePath;
    }

    /**
     * 旧版本通过uri获取图片真实路径
     */
    private void resolveLegacyImagePath(Intent data) {
        // Queries the picked uri directly with no selection and overwrites headImagePath, possibly
        // with null.
        headImagePath = queryImagePath(data.getData(), null);
    }

    /**
     * Works out a file path from a picked uri by its shape: a document uri is handled according to
     * its provider authority, and a plain content uri is queried directly.
     */
    @TargetApi(19)
    private void resolveDocumentImagePath(Intent data) {
        Uri uri = data.getData();
        // A null data uri returns before headImagePath is assigned, so the field keeps whatever it
        // held before.
        if (uri == null) {
            return;
        }
        Logger2.logDebug("uri=intent.getData :", uri + "");
        String imagePath = null;
        //如果uri是用document类型处理的
        if (DocumentsContract.isDocumentUri(this, uri)) {
            //获取到uri对应的documentId，id值为"image:166019"这样的格式
            //因此需要再次对id进行切割得到图片的真实id
            String documentId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                //当前document为媒体类型document时，对documentId再次切割获取图片真实id
                String id = documentId.split(":")[1];
                // For the id format described above, the selection becomes "_id=166019" and is run
                // against the external images table.
                String sel = MediaStore.Images.Media._ID + "=" + id;
                imagePath = queryImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sel);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // The downloads document id must parse as a long. If it does not, the exception is
                // logged and the path stays null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(documentId));
                    imagePath = queryImagePath(contentUri, null);
                } catch (NumberFormatException e) {
                    Logger2.logException(e);
                }
            } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Path resolution for external storage documents is handed to CountryUtils; an
                // empty result is only logged.
                imagePath = CountryUtils.resolveExternalStorageUri(this, uri);
                if (TextUtils.isEmpty(imagePath)) {
                    Logger2.logWarning("unknown intent " + data.toString());
                }
            } else {
                Logger2.logWarning("unknown intent " + data.toString());
            }
        } else {
            //非document类型的uri
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                //如果是content类型uri，则使用普通方式处理
                imagePath = queryImagePath(uri, null);
            }
        }
        // Any other scheme or unknown authority leaves imagePath null here, and onActivityResult
        // then logs and skips the crop.
        headImagePath = imagePath;
    }

    public static boolean isExternalStorageMounted() {
        // Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only returns false.
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    private void onBackIconClick(View v) {
        finish();
    }

    private void onChangeClick(View v) {
        // Selections made after this arrive in dialogListener with type 20, which is the only type
        // it acts on.
        dialogManager.setType(20);
    }

    /**
     * Tapping the cover area or the toolbar closes the screen the same way the back icon does.
     */
    private void onLayoutClick(View v) {
        finish();
    }

    private void onToolbarClick(View v) {
        finish();
    }

    /**
     * A status of 0 is treated as success. The other response values are not used.
     */
    private void onCoverUpdated(String url, int code, int status, String message, Object data, Object response) {
        // The new URL is broadcast through EventBus for other screens, then loaded here. The
        // progress dialog stays up until Glide reports back in loadCoverImage.
        if (status == 0) {
            CoverUpdateEvent event = new CoverUpdateEvent();
            event.type = CoverUpdateEvent.EventType.UPDATE_COVER;
            event.coverUrl = url;
            EventBus.getDefault().post(event);
            loadCoverImage(url);
        } else {
            showResultToast(false);
            dismissDialogs();
        }
    }

    /**
     * Uses the image view's current drawable as the placeholder, so the old cover stays visible
     * while the new one loads. Both listener methods return false, so Glide still applies the
     * result or error to the view after the dialog is dismissed and the toast is shown.
     */
    private void loadCoverImage(String url) {
        Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(coverImageView.getDrawable())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        dismissDialogs();
                        showResultToast(false);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        dismissDialogs();
                        showResultToast(true);
                        return false;
                    }
                })
                .into(coverImageView);
    }

    /**
     * Uses request code 2, which onActivityResult handles as a gallery pick.
     */
    private void openGallery() {
        FileUtils.ensureDirectories();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
        waitingForResult = true;
    }

    /**
     * Entry point for other screens; the URL passed in is shown as the initial cover.
     */
    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, CoverEditorActivity.class);
        intent.putExtra("current_url", url);

        activity.startActivity(intent);
    }

    private void showProgress() {
        showProgressDialog();
    }

    private void showResultToast(boolean success) {
        int tip = success ? R.string.me_cover_edit_success_tip : R.string.me_cover_edit_fail_tip;
        showToast(tip);
    }

    /**
     * Uses request code 3. The uri path the crop screen returns is read as a local file in
     * onActivityResult.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent(this, CoverImageCropActivity.class);

        intent.setData(uri);
        startActivityForResult(intent, 3);
    }

    private void updateCover(String url) {
        // The upload step has already shown the progress dialog; onCoverUpdated or the Glide
        // listener dismisses it.
        httpClient.updateBackground(url, (code, status, message, data, response) -> {
            onCoverUpdated(url, code, status, message, data, response);
        });
    }

    private void uploadCoverImage(File file) {
        // The progress dialog shown here is dismissed on upload error, on a non-zero update
        // status, or after the Glide load finishes.
        showProgress();
        httpClient.uploadImage(file, 2, new HttpUtils.HttpCallback<BaseResponse>() {
            @Override
            public void onError(int errCode, String errorMsg) {
                super.onError(errCode, errorMsg);
                showResultToast(false);
                dismissDialogs();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // The server's response body is JSON, and its "data" field holds the uploaded
                // image URL passed to updateCover.
                JSONObject json = JSON.parseObject(data);
                String imageUrl = json.getString("data");

                CoverEditorActivity.this.updateCover(imageUrl);
            }
        });
    }

    private void bindListeners() {
        backIcon.setOnClickListener(v -> onBackIconClick(v));
        changeButton.setOnClickListener(v -> onChangeClick(v));
        coverLayout.setOnClickListener(v -> onLayoutClick(v));
        toolbar.setOnClickListener(v -> onToolbarClick(v));
    }

    //有相机权限时在后台线程打开相机
    private void startCameraWithPermission() {
        if (PermissionHelper.hasCameraPermission(this)) {
            ExecutorManager.getInstance().getExecutor().submit(this::openCamera);
        }
    }

    /**
     * 禁用窗口动画
     */
    private void disableWindowAnimations() {
        getWindow().setWindowAnimations(0);
    }

    /**
     * Deletes depth-first: children are removed before their directory, because File.delete cannot
     * remove a non-empty directory. A null listFiles result is skipped, and delete results are
     * ignored.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else {
                File[] files = fileOrDirectory.listFiles();
                if (files != null) {
                    for (File child : files) {
                        deleteRecursively(child);
                    }
                }
            }
            fileOrDirectory.delete();
        }
    }

    public void openGalleryIfPermitted() {
        if (PermissionHelper.hasStoragePermission(this)) {
            openGallery();
        }
    }

    /**
     * Runs on an executor thread when called from either camera path. If storage is not mounted,
     * no EXTRA_OUTPUT is set and tempImageFile is left as it was.
     */
    public void openCamera() {

        int sdkInt = Build.VERSION.SDK_INT;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        FileUtils.ensureDirectories();
        if (isExternalStorageMounted()) {
            if (tempImageFile != null) {
                deleteRecursively(tempImageFile);
            }
            // For a timestamp of 12345 the file is "temp12345.jpg"; the MediaStore fallback uses
            // "temp12345" as its display name.
            String fileName = "temp" + System.currentTimeMillis();
            tempImageFile = new File(AppStorageUtils.Companion.getTempImageDir(this), fileName + ".jpg");
            if (sdkInt < Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
            } else {
                Uri imageUri = null;
                try {
                    imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", tempImageFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When the FileProvider uri fails on API levels above P, a MediaStore image row is
                // inserted instead. tempImageFile is set to null so the camera result is cropped
                // from tempImageUri.
                if (imageUri == null && sdkInt > Build.VERSION_CODES.P) {
                    tempImageFile = null;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    tempImageUri = imageUri;
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            }
        }
        // Request code 1 is handled as a camera result in onActivityResult.
        startActivityForResult(intent, 1);
        waitingForResult = true;

    }

    @Override
    protected void onPageExit() {
        // Skipped while waitingForResult is true, so leaving for the picker, camera or crop screen
        // does not count as exiting the page.
        if (waitingForResult) {
            //等待选图、拍照或裁剪结果时跳过
            return;
        }

        super.onPageExit();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the cover exit animation replaces the default close
        // transition.
        overridePendingTransition(0, R.anim.anim_cover_out);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        dialogManager = new EditDialogManager(this, dialogListener);
        dialogManager.onResume(this);

        httpClient = new UseOkHttp();

        bindListeners();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        coverImageView = findViewById(R.id.cover_edit_image);
        coverLayout = (RelativeLayout) findViewById(R.id.cover_edit_layout);

        // An empty URL passes the default header mipmap as the third argument; a set URL passes 0.
        if (TextUtils.isEmpty(currentUrl)) {
            GlideUtil.load(coverImageView, currentUrl, R.mipmap.person_default_header);
        } else {
            GlideUtil.load(coverImageView, currentUrl, 0);
        }

        changeButton = findViewById(R.id.cover_edit_change_btn);
        backIcon = findViewById(R.id.icon_back);
        toolbar = findViewById(R.id.cover_edit_toolbar);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.me_cover_edit_activity);
        currentUrl = getIntent().getStringExtra("current_url");

        setTranslucentStatus(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each case clears waitingForResult and sets it again only when the crop screen is
        // launched next.
        switch (requestCode) {
            case 1: //拍照
                waitingForResult = false;
                if (resultCode == RESULT_OK) {
                    // The file branch handles file and FileProvider outputs; the uri branch below
                    // handles the MediaStore fallback.
                    if (tempImageFile != null && !TextUtils.isEmpty(tempImageFile.getPath())) {
                        File tempFile = new File(tempImageFile.getPath());
                        waitingForResult = true;
                        startCrop(Uri.fromFile(tempFile));
                    }
                    if (tempImageUri != null) {
                        try {
                            waitingForResult = true;
                            startCrop(tempImageUri);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    Logger2.logInfo(TAG, "拍照图片路径 >>>>" + tempImageFile);
                }
                break;
            case 2: //相册
                waitingForResult = false;
                if (resultCode == RESULT_OK && data != null) {
                    // API 19 itself takes the legacy branch, because the test is strictly greater
                    // than 19.
                    if (Build.VERSION.SDK_INT > 19) {
                        resolveDocumentImagePath(data);
                    } else {
                        resolveLegacyImagePath(data);
                    }

                    if (headImagePath != null) {
                        File tempFile = new File(headImagePath);
                        waitingForResult = true;
                        startCrop(Uri.fromFile(tempFile));
                    } else {
                        Logger2.logWarning("head image path is null");
                    }
                }
                break;
            case 3: //裁剪
                waitingForResult = false;
                if (resultCode == RESULT_OK && data != null) {
                    // The crop result uri's path is used as a local file path. If it is missing or
                    // the file does not exist, nothing is uploaded and no toast is shown.
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = uri.getPath();
                        if (path != null) {
                            File file = new File(path);
                            if (file.exists()) {
                                uploadCoverImage(file);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so it sets the enter transition. The feature switch chooses
        // between the cover-in animation and no animation.
        if (FeatureSwitch.isCoverAnimationEnabled()) {
            overridePendingTransition(R.anim.anim_cover_in, 0);
        } else {
            overridePendingTransition(0, 0);
        }

        super.onCreate(savedInstanceState);
        disableWindowAnimations();
    }

    //申请权限的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1002 opens the gallery and starts FileObserverService. Code 1005 opens the camera
        // on the background executor. Other codes, and denied grants, are ignored.
        switch (requestCode) {
            case 1002: //相册权限
                if (PermissionUtils.isGranted(grantResults)) {
                    openGallery();
                    FileObserverService.Companion.start(VshowApplication.getInstance());
                }
                break;
            case 1005: //相机权限
                if (PermissionUtils.isGranted(grantResults)) {
                    ExecutorManager.getInstance().getExecutor().submit(this::openCamera);
                }
                break;
        }

    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public int getPageId() {
        return 63;
    }
}
