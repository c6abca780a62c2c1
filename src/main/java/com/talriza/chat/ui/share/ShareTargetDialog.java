/*
 * Lists every app that accepts plain-text ACTION_SEND, followed by a "Copy link" item, and shares
 * the web page's data to the one picked. newInstance checks the JSON and stores it in the fragment
 * arguments. The JSON is parsed again on each pick, because arguments are kept when the fragment
 * is recreated. The shared flag, set on a pick, stops onDismiss from also reporting a cancel.
 */
package com.talriza.chat.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talriza.chat.common.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks where to share what a web page gave (the apps that take shared text, or copying the
 * link) and sends it there. The listener hears RESULT_OK with the request code once it is sent,
 * RESULT_CANCELED when the sheet is dismissed.
 */
public class ShareTargetDialog extends DialogFragment {
    private static final String KEY_DATA = "share_data";
    private static final String KEY_REQUEST_CODE = "request_code";
    private ShareResultListener resultListener;
    /**
     * Set when an item is picked; onDismiss checks it so a completed share is not also reported as
     * cancelled.
     */
    private boolean shared;

    public interface ShareResultListener {
        void handleShareResult(int requestCode, int resultCode);
    }

    /** null when there is nothing to share. */
    public static ShareTargetDialog newInstance(String json, int requestCode) {
        // Returns null for empty JSON and for JSON that JsonUtils cannot parse into ShareDataBase,
        // so callers must check before showing the dialog.
        if (TextUtils.isEmpty(json) || JsonUtils.fromJson(json, ShareDataBase.class) == null) {
            return null;
        }
        ShareTargetDialog dialog = new ShareTargetDialog();
        Bundle args = new Bundle();
        args.putString(KEY_DATA, json);
        args.putInt(KEY_REQUEST_CODE, requestCode);
        dialog.setArguments(args);
        return dialog;
    }

    public void setResultListener(ShareResultListener resultListener) {
        this.resultListener = resultListener;
    }

    private ShareDataBase data() {
        // Parsed from the arguments each time instead of being held in a field, since arguments
        // are restored with the fragment.
        return JsonUtils.fromJson(requireArguments().getString(KEY_DATA), ShareDataBase.class);
    }

    /**
     * Joins title, desc and url with newlines and skips empty parts. For example, title "A", an
     * empty desc and url "u" give "A\nu"; if all three are empty the result is "".
     */
    private String shareText(ShareDataBase data) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{data.getTitle(), data.getDesc(), data.getUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() == 0 ? "" : "\n").append(part);
            }
        }
        return text.toString();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        PackageManager pm = context.getPackageManager();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // The order of this list fixes the item indices. "Copy link" is appended after it, so it
        // sits at index apps.size().
        List<ResolveInfo> apps = pm.queryIntentActivities(send, 0);
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo app : apps) {
            labels.add(app.loadLabel(pm));
        }
        labels.add("Copy link");
        return new AlertDialog.Builder(context)
                .setTitle("Share to")
                .setItems(labels.toArray(new CharSequence[0]), (dialog, which) -> {
                    ShareDataBase data = data();
                    // Indices below apps.size() are apps; the one remaining index is "Copy link".
                    if (which < apps.size()) {
                        ResolveInfo app = apps.get(which);
                        // Copying send keeps ACTION_SEND and the text/plain type. setComponent
                        // aims the intent at the chosen activity directly, and
                        // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                        Intent intent = new Intent(send).putExtra(Intent.EXTRA_TEXT, shareText(data))
                                .putExtra(Intent.EXTRA_SUBJECT, data.getTitle())
                                .setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the url, or the joined share text when there is no url.
                        clipboard.setPrimaryClip(ClipData.newPlainText("link", TextUtils.isEmpty(data.getUrl()) ? shareText(data) : data.getUrl()));
                    }
                    // Set before the listener runs, so the dismiss that follows a pick does not
                    // report RESULT_CANCELED.
                    shared = true;
                    if (resultListener != null) {
                        resultListener.handleShareResult(requireArguments().getInt(KEY_REQUEST_CODE), Activity.RESULT_OK);
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // getArguments returns null rather than throwing as requireArguments would, so a dismiss
        // without arguments reports nothing.
        if (!shared && resultListener != null && getArguments() != null) {
            resultListener.handleShareResult(getArguments().getInt(KEY_REQUEST_CODE), Activity.RESULT_CANCELED);
        }
    }
}
