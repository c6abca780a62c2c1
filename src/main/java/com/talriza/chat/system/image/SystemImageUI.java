/*
 * Receives an image shared through ACTION_SEND, turns its Uri into a readable file path when it
 * can, hands that to LaunchActivity and finishes at once. The Uri survives recreation as a string
 * in the saved-state bundle and is re-parsed in onCreate. resolveImagePath tries three sources in
 * order: the path from CountryUtils, a file from MediaFileUtils, then the Uri's own string. Shares
 * whose referrer contains "com.google.android.inputmethod.latin" are refused with a toast before
 * any of this runs.
 */
package com.talriza.chat.system.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.camera.recorder.common.media.MediaFileUtils;
import com.talriza.chat.common.base.BaseActivity2;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.common.util.ToastUtils;
import com.talriza.chat.utils.CountryUtils;
import com.talriza.chat.ui.activity.LaunchActivity;

import java.io.File;

public class SystemImageUI extends BaseActivity2 {
    private Uri imageUri;

    /**
     * Returns "" for a null Uri. Otherwise it never returns empty: a content Uri with no readable
     * file behind either route comes back as its own string form.
     */
    private String resolveImagePath(Uri uri) {
        if (null == uri) {
            return "";
        }

        Context context = VshowApplication.getInstance().getApplicationContext();

        File file = null;
        String file_path = CountryUtils.getFilePath(context, uri);
        if (null != file_path) {
            file = new File(file_path);
        }

        // On Android 10 and later without storage permission, the direct path is skipped even when
        // the file exists and reads, so the MediaFileUtils route is taken instead.
        if (null == file
                || !file.exists()
                || !file.canRead()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        && !PermissionUtils.hasStoragePermission(getApplicationContext()))) {
            //not local file path, maybe from other app
            file = MediaFileUtils.getFileFromUri(VshowApplication.getInstance().getApplicationContext(), uri, true);
        }

        // Both routes are checked again here, so a null, missing or unreadable result from either
        // one falls through to the Uri string.
        String path = (null != file && file.exists() && file.canRead()) ? file.getAbsolutePath() : null;
        if (TextUtils.isEmpty(path)) {
            path = uri.toString();
        }

        return path;
    }

    /**
     * Only an ACTION_SEND intent with extras sets imageUri. Other actions, or an intent with no
     * extras, leave the earlier value unchanged.
     */
    private void extractSharedImage(Intent pIntent) {
        if (null == pIntent) {
            return;
        }

        Bundle bundle = pIntent.getExtras();
        if (null == bundle) {
            return;
        }

        String action = pIntent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            imageUri = bundle.getParcelable(Intent.EXTRA_STREAM);
        }
    }

    private void saveImageState(Bundle pState) {
        if (null == pState) {
            return;
        }

        // An empty string marks "no image"; onCreate treats an empty string as absent when
        // restoring.
        pState.putString("ImageUri", null == imageUri ? "" : imageUri.toString());
    }

    private void openLaunchActivity() {
        Intent intent = new Intent(this, LaunchActivity.class);
        intent.putExtra("camera_from", "play_mv_share_image");
        // The path is resolved here, after any restore, so a recreated activity passes the same
        // image.
        intent.putExtra("key_default_image", resolveImagePath(imageUri));
        intent.putExtra("intent_launch_type", 3);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing LaunchActivity and removes the
        // activities above it instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing right after the hand-off keeps this activity out of the back stack.
        finish();
    }

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTranslucentStatus(false);

        // getReferrer exists from API 22, so below that no referrer check is made.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Uri referrerUri = getReferrer();
            String referrerUrl = (null == referrerUri) ? null : referrerUri.toString();
            if (null != referrerUrl && referrerUrl.contains("com.google.android.inputmethod.latin")) {
                ToastUtils.getInstance().show(VshowApplication.getInstance(), getString(R.string.lannetro_not_supported_input));
                finish();

                return;
            }
        }

        // A fresh start reads the launching intent. A recreation uses only the saved Uri string
        // and does not read the intent again.
        if (null == savedInstanceState) {
            Intent intent = getIntent();
            extractSharedImage(intent);
        } else {
            String s = savedInstanceState.getString("ImageUri", "");
            if (!TextUtils.isEmpty(s)) {
                imageUri = Uri.parse(s);
            }
        }

        // Reached on both paths, so LaunchActivity is started again after every recreation.
        openLaunchActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only imageUri is updated here; LaunchActivity is not started from this path.
        extractSharedImage(intent);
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
    protected void onSaveInstanceState(Bundle outState) {
        // The Uri is written before super so it is stored in the bundle along with the view state.
        saveImageState(outState);

        super.onSaveInstanceState(outState);
    }
}
