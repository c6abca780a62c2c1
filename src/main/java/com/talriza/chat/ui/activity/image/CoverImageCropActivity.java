/*
 * Lets the user crop an image to a band as wide as the screen and 185 dp tall, save the crop as a
 * JPEG in app storage and return its file Uri to the caller. onCreate loads the image from the
 * launching intent's data Uri, gives the overlay and the image view the same clip size, then wires
 * the save and back buttons. Saving runs saveCroppedImage and then setResultAndFinish, which
 * closes the screen only when a file was written. Back closes the screen without setting a result.
 */
package com.talriza.chat.ui.activity.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.common.base.BaseActivity2;
import com.talriza.chat.common.utils.DensityUtils;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.net.glide.GlideUtil;
import com.talriza.chat.ui.customview.ClipImageView;
import com.talriza.chat.ui.customview.ClipView;

import lib.storage.file.util.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CoverImageCropActivity extends BaseActivity2 {

    /**
     * Holds no members and has a private constructor, so this constant is its only instance.
     */
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_cover_image_crop);
        initClipViews();
        bindClickListeners();
    }

    public final void initClipViews() {
        // The source image is the data Uri of the launching intent, drawn into the same view that
        // later cuts out the crop.
        GlideUtil.load(getApplicationContext(), getIntent().getData(), (ImageView) findViewById(R.id.cover_image));
        int height = DensityUtils.dp2px(185.0f);
        // Both views get the same width and height so the overlay's window matches the area the
        // image view clips from; e.g. with a 1080 px screen and dp2px returning 555, both are
        // sized 1080×555.
        int width = ScreenUtils.getScreenWidth(VshowApplication.getInstance());
        ClipView clipView = (ClipView) findViewById(R.id.cover_clip_view);
        clipView.setNeedDivider(false);
        clipView.setClipSize(width, height);
        clipView.setSizeNeedChange(false);
        ((ClipImageView) findViewById(R.id.cover_image)).setClipSize(width, height);
    }

    public final void bindClickListeners() {
        // The static handlers take the activity explicitly, so it is captured here for the
        // lambdas.
        final CoverImageCropActivity activity = this;
        findViewById(R.id.cover_btn)
                .setOnClickListener(v -> onSaveClick(activity, v));
        findViewById(R.id.icon_back)
                .setOnClickListener(v -> onBackClick(activity, v));
    }

    private static final void onSaveClick(CoverImageCropActivity activity, View it) {
        // A null Uri makes setResultAndFinish do nothing, so the screen stays open and the user
        // can try again.
        activity.setResultAndFinish(activity.saveCroppedImage());
    }

    private static final void onBackClick(CoverImageCropActivity activity, View it) {
        // No setResult call, so the caller gets the default canceled result with no data.
        activity.finish();
    }

    // Writes the cropped area as a JPEG into <root>/image/crop and returns its file Uri, or null when no bitmap is clipped or on I/O failure.
    private final Uri saveCroppedImage() {
        // Declared outside the try so the finally block can flush and close it on every path.
        FileOutputStream outputStream = null;
        try {
            // The overlay's window rectangle is handed to the image view, which returns the
            // matching part of the image, or null if there is none.
            Rect cropRect = ((ClipView) findViewById(R.id.cover_clip_view)).rect();

            Bitmap clippedBitmapRect = ((ClipImageView) findViewById(R.id.cover_image)).getClippedBitmapRect(cropRect);
            if (clippedBitmapRect == null) {
                return null;
            }

            // A failed mkdirs is only logged; the FileOutputStream below then throws
            // FileNotFoundException, an IOException, and the method returns null.
            File cropDir = new File(PathUtils.getRootDir(VshowApplication.getInstance()), "image");
            if (!cropDir.exists()) {
                boolean mkdirs = cropDir.mkdirs();
                if (!mkdirs) {
                    Log.e("CoverImageCropActivity", "cropImage, mkdirs failed, file is " + cropDir.getAbsolutePath());
                }
            }

            File targetDir = new File(cropDir, "crop");
            if (!targetDir.exists()) {
                boolean targetCreated = targetDir.mkdirs();
                if (!targetCreated) {
                    Log.e("CoverImageCropActivity", "cropImage, mkdirs failed, file is " + targetDir.getAbsolutePath());
                }
            }

            // Names the file by the current millisecond time, e.g. <millis>_mv.jpg, so repeated
            // saves normally write separate files.
            File outFile = new File(targetDir.getAbsolutePath(), System.currentTimeMillis() + "_mv.jpg");
            outputStream = new FileOutputStream(outFile);
            if (clippedBitmapRect != null) {
                clippedBitmapRect.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
            // The Uri is returned before finally flushes and closes the stream; errors there are
            // only printed and do not change the returned value.
            return Uri.fromFile(outFile);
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

    private final void setResultAndFinish(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent();
            intent.setData(uri);
            // -1 equals Activity.RESULT_OK, and the caller reads the saved file from the intent's
            // data.
            setResult(-1, intent);
            finish();
        }
    }

    @Override
    public int getPageId() {
        return 64;
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
