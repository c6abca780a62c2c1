// Stand-in for the Facebook SDK's share dialog (not served here). Showing it, from any thread,
// opens Facebook's share screen on the main thread for result (request code 64207) with the link
// as data; its result intent carries what the start or a test hands back: "post_id" for a share,
// RESULT_CANCELED for a cancel, or an "error" extra.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public enum Mode {
        AUTOMATIC, NATIVE, WEB, FEED
    }

    private static final int REQUEST_CODE = 64207;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else if (data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                callback.onSuccess(new Sharer.Result(data.getStringExtra("post_id")));
            }
            return true;
        });
    }

    public void show(ShareLinkContent content, Mode mode) {
        Intent intent = new Intent().setComponent(new ComponentName(activity, "com.facebook.FacebookActivity"));
        intent.setData(content.getContentUrl());
        activity.runOnUiThread(() -> activity.startActivityForResult(intent, REQUEST_CODE));
    }
}
