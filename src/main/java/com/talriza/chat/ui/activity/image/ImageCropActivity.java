/*
 * Crops an image to a given size and returns the result to the launching activity. Three start
 * helpers put the image Uri in the intent data and the crop size in extras, optionally adding a
 * serialized MediaInfo and a cover-edit flag; onCreate reads these, with a default of 544×960,
 * sizes the overlay and the image view alike and loads the image. The title bar's back and OK
 * buttons play a click animation and then cancel or confirm. Confirming saves the crop once as a
 * JPEG under <root>/image/crop. finishWithResult returns either the MediaInfo with its path
 * updated or the file Uri plus the crop size.
 */
package com.talriza.chat.ui.activity.image;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.base.beans.MediaInfo;
import com.talriza.chat.helper.ClickAnimator;
import com.talriza.chat.helper.TitleBarUtils;
import com.talriza.chat.common.base.BaseActivity2;
import com.talriza.chat.net.glide.GlideUtil;
import com.talriza.chat.ui.customview.ClipImageView;
import com.talriza.chat.ui.customview.ClipView;

import lib.storage.file.util.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageCropActivity extends BaseActivity2 {
    private ClipImageView clipImageView;
    private ClipView clipView;
    private MediaInfo mediaInfo;
    /**
     * Only affects which page id getPageId reports.
     */
    private boolean fromCoverEdit = false;
    /**
     * Set by the first confirm and never cleared, so any later confirm taps are ignored.
     */
    private AtomicBoolean saving = new AtomicBoolean();

    /**
     * Passes no MediaInfo, so a successful crop comes back as a data Uri with cropWidth and
     * cropHeight extras.
     */
    public static void start(Activity activity, Uri uri, int requestCode, int cropWidth, int cropHeight) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.setData(uri);
        intent.putExtra("cropWidth", cropWidth);
        intent.putExtra("cropHeight", cropHeight);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * With MediaInfo attached, a successful crop comes back as that object under "croppic" instead
     * of a data Uri.
     */
    public static void startWithInfo(Activity activity, Uri uri, int requestCode, int cropWidth, int cropHeight,
                                     MediaInfo info) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("args_key_info", info);
        intent.putExtras(bundle);
        intent.setData(uri);
        intent.putExtra("cropWidth", cropWidth);
        intent.putExtra("cropHeight", cropHeight);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startWithInfo, plus the cover-edit flag that switches getPageId from 36 to 42.
     */
    public static void startFromCoverEdit(Activity activity, Uri uri, int requestCode, int cropWidth, int cropHeight,
                                     MediaInfo info, boolean fromCoverEdit) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("args_key_info", info);
        intent.putExtras(bundle);
        intent.setData(uri);
        intent.putExtra("cropWidth", cropWidth);
        intent.putExtra("cropHeight", cropHeight);
        intent.putExtra("intent_from_cover_edit", fromCoverEdit);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public HashMap<String, String> eventObjectId() {
        // Adds the path id to the base class's map, or to a new map when the base returns null.
        HashMap<String, String> tempObj = super.eventObjectId();
        if (null == tempObj) {
            tempObj = new HashMap<>();
        }
        tempObj.put("generate_path_id", getPathID());
        return tempObj;
    }

    @Override
    public int getPageId() {
        int pageId = 36;
        if (fromCoverEdit) {
            pageId = 42;
        }
        return pageId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(false);

        Intent intent = getIntent();
        Uri uri = intent.getData();

        // Defaults of 544×960 apply when the launcher passed no size.
        int cropWidth = intent.getIntExtra("cropWidth", 544);
        int cropHeight = intent.getIntExtra("cropHeight", 960);

        // A missing key yields null, and any exception, such as null extras or a different stored
        // type, also leaves mediaInfo null, which selects the Uri form of the result.
        try {
            mediaInfo = (MediaInfo) intent.getExtras().getSerializable("args_key_info");
        } catch (Exception exception) {
            mediaInfo = null;
        }

        if (getIntent().hasExtra("intent_from_cover_edit")) {
            fromCoverEdit = getIntent().getBooleanExtra("intent_from_cover_edit", false);
        }

        setContentView(R.layout.activity_crop_image);

        initTitleBar();

        clipImageView = findViewById(R.id.src_pic);
        clipView = findViewById(R.id.clipview);
        // The overlay and the image view must share one clip size so the rectangle read from the
        // overlay matches the image's clip area.
        clipView.setClipSize(cropWidth, cropHeight);
        clipImageView.setClipSize(cropWidth, cropHeight);

        GlideUtil.load(getApplicationContext(), uri, clipImageView);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    private void onCancelClick(View view) {
        // The animation plays first; the cancel itself runs in the animation callback.
        ClickAnimator.playClickAnimation(view, this::onCancelAnimated);
    }

    // Guards against saving the crop more than once.
    private void confirmCrop() {
        // compareAndSet lets only one caller through, so double taps during the click animation
        // cannot save two files or finish twice.
        if (saving.compareAndSet(false, true)) {
            Uri uri = cropBitmap();
            finishWithResult(uri);
        }
    }

    private void onConfirmClick(View view) {
        ClickAnimator.playClickAnimation(view, this::onConfirmAnimated);
    }

    private Uri cropBitmap() {
        FileOutputStream outputStream = null;
        try {
        // Null views or a null clipped bitmap return null, which finishWithResult turns into a
        // canceled result.
        Rect rect = clipView == null ? null : clipView.rect();
        Bitmap clipBitmap = clipImageView == null ? null : clipImageView.getClippedBitmapRect(rect);
        if (clipBitmap == null) {
            return null;
        }

        // mkdirs failures are only logged; if the directory is really missing, opening the stream
        // below throws an IOException and the method returns null.
        File cropDir = new File(PathUtils.getRootDir(VshowApplication.getInstance()), "image");
        if (!cropDir.exists()) {
            boolean mkdirs = cropDir.mkdirs();
            if (!mkdirs) {
                Log.e("ImageCropActivity", "cropImage, mkdirs failed, file is " + cropDir.getAbsolutePath());
            }
        }

        File crop = new File(cropDir, "crop");
        if (!crop.exists()) {
            boolean mkdirs = crop.mkdirs();
            if (!mkdirs) {
                Log.e("ImageCropActivity", "cropImage, mkdirs failed, file is " + crop.getAbsolutePath());
            }
        }

        // Millisecond timestamps normally keep repeated saves from overwriting each other, e.g.
        // <millis>_mv.jpg.
        File targetFile = new File(crop.getAbsolutePath(), System.currentTimeMillis() + "_mv.jpg");
        outputStream = new FileOutputStream(targetFile);

        clipBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // The Uri is returned before finally flushes and closes the stream; errors there are only
        // printed.
        return Uri.fromFile(targetFile);
        } catch (IOException error) {
            error.printStackTrace();
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException error) {
                    error.printStackTrace();
                }
                try {
                    outputStream.close();
                } catch (IOException error) {
                    error.printStackTrace();
                }
            }
        }
    }

    private void finishWithResult(Uri uri) {
        // Null covers both cancel and a failed save, and both report RESULT_CANCELED with no data.
        if (uri == null) {
            setResult(RESULT_CANCELED);
        } else {
            if (null != mediaInfo) {
                // The caller's MediaInfo is changed in place to point at the new file, e.g.
                // <root>/image/crop/<millis>_mv.jpg, and returned under "croppic".
                mediaInfo.filePath = uri.getPath();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("croppic", mediaInfo);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.setData(uri);
                // The size echoed back is the overlay's clip size, with 544×960 as the fallback
                // when the overlay is null.
                intent.putExtra("cropWidth", clipView != null ? clipView.getClipWidth() : 544);
                intent.putExtra("cropHeight", clipView != null ? clipView.getClipHeight() : 960);
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    private void initTitleBar() {
        // Back leads to onCancelClick and the right button to onConfirmClick, each through the
        // click animation.
        TitleBarUtils.setBackListener(this, this::onCancelClick);
        TitleBarUtils.setTitle(this, R.string.move_and_scale);
        TitleBarUtils.setRightListener(this, 0, this::onConfirmClick);

        // The right button is relabeled and restyled after its listener is set.
        Button button = (Button) findViewById(R.id.common_title_right);
        button.setText(getString(R.string._ok));
        button.setBackgroundResource(R.drawable.button_selector);

        TitleBarUtils.setBackground(this, R.drawable.bg_play_top);
        TitleBarUtils.setup(this);
    }

    private void onCancelAnimated(View view, Animator animate) {
        // Cancel goes through finishWithResult with null, so it sets RESULT_CANCELED before
        // finishing.
        finishWithResult((Uri) null);
    }

    private void onConfirmAnimated(View view, Animator animate) {
        confirmCrop();
    }
}
