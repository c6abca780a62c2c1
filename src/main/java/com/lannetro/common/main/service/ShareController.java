/*
 * Sends an ACTION_SEND intent to one app package or to the system chooser, carrying either a
 * creation's share link as plain text or a local file as a content URI. Every public share method
 * goes through shareLink or shareFile into start. start checks that the target app is installed,
 * stores the observer and target in pendingObserver and pendingShareTo, and launches for a result
 * with REQUEST_SHARE. It launches from the fragment when there is one, otherwise from the
 * activity. The host must forward its onActivityResult here, which reports the outcome once and
 * clears the pending observer. Only one share is tracked at a time, so a new start replaces any
 * earlier pending observer.
 */
package com.lannetro.common.main.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lannetro.common.me.bean.AfVideoInfo;
import com.talriza.chat.common.utils.ContentUriProvider;

import java.io.File;

/**
 * Shares a creation (its link) or a local file to WhatsApp, Instagram, Facebook or any app, from
 * one activity or fragment. The outcome reaches the observer when the target app returns.
 */
public class ShareController {
    /**
     * Target ids handed back to the observer and used by AfVideoInfo to pick the link text.
     */
    public static final int SHARE_WHATSAPP = 1;
    public static final int SHARE_INSTAGRAM = 2;
    public static final int SHARE_FACEBOOK = 3;
    public static final int SHARE_MORE = 4;
    /**
     * Request code that start launches with; onActivityResult ignores results carrying any other
     * code.
     */
    public static final int REQUEST_SHARE = 0x5a5;

    /**
     * Package names checked by isInstalled and set on the intent, so the intent opens only that
     * app.
     */
    private static final String PACKAGE_WHATSAPP = "com.whatsapp";
    private static final String PACKAGE_INSTAGRAM = "com.instagram.android";
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";

    /**
     * Exactly one of activity and fragment is non-null, depending on which constructor was used.
     */
    private final FragmentActivity activity;
    private final Fragment fragment;
    /**
     * Set by start just before launch and read by onActivityResult; null means no share is waiting
     * for a result.
     */
    private ShareObserver pendingObserver;
    private int pendingShareTo;

    public ShareController(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public ShareController(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /**
     * With a fragment, this is its current activity, which is null while the fragment is detached.
     */
    private Activity host() {
        return activity != null ? activity : fragment.getActivity();
    }

    public void shareToWhatsApp(AfVideoInfo info, ShareObserver observer) {
        shareLink(info, PACKAGE_WHATSAPP, SHARE_WHATSAPP, observer);
    }

    public void shareToInstagram(AfVideoInfo info, ShareObserver observer) {
        shareLink(info, PACKAGE_INSTAGRAM, SHARE_INSTAGRAM, observer);
    }

    public void shareToFacebook(AfVideoInfo info, ShareObserver observer) {
        shareLink(info, PACKAGE_FACEBOOK, SHARE_FACEBOOK, observer);
    }

    public void shareToMore(AfVideoInfo info, ShareObserver observer) {
        shareLink(info, null, SHARE_MORE, observer);
    }

    public void shareFileToWhatsApp(String path, int creationType, ShareObserver observer) {
        shareFile(path, creationType, PACKAGE_WHATSAPP, SHARE_WHATSAPP, observer);
    }

    public void shareFileToInstagram(String path, int creationType, ShareObserver observer) {
        shareFile(path, creationType, PACKAGE_INSTAGRAM, SHARE_INSTAGRAM, observer);
    }

    /**
     * No observer is passed, so a missing file or an uninstalled target is not reported to anyone.
     */
    public void shareFileToMore(String path, int creationType) {
        shareFile(path, creationType, null, SHARE_MORE, null);
    }

    /** The target app came back: the share is done (or was backed out of). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests, or results arriving after the observer was cleared, are
        // dropped.
        if (requestCode != REQUEST_SHARE || pendingObserver == null) {
            return;
        }
        ShareObserver observer = pendingObserver;
        // The observer is cleared before the callbacks run, so a repeated result for the same
        // request is not delivered twice.
        pendingObserver = null;
        // Any result other than RESULT_CANCELED counts as success, including codes the target app
        // sets itself.
        if (resultCode == Activity.RESULT_CANCELED) {
            observer.onShareCancel(pendingShareTo);
        } else {
            observer.onShareSuccess(pendingShareTo);
        }
        observer.onDismissDialog();
    }

    private void shareLink(AfVideoInfo info, String targetPackage, int shareTo, ShareObserver observer) {
        if (info == null) {
            if (observer != null) {
                observer.onShareFailed(shareTo);
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, info.getVideoShareUrl(shareTo));
        start(intent, targetPackage, shareTo, observer);
    }

    private void shareFile(String path, int creationType, String targetPackage, int shareTo, ShareObserver observer) {
        Activity host = host();
        File file = path == null ? null : new File(path);
        if (host == null || file == null || !file.exists()) {
            if (observer != null) {
                observer.onShareFailed(shareTo);
            }
            return;
        }
        // The file is sent as a content URI from the "<package>.fileprovider" authority, since
        // another app cannot read the raw path; the read-grant flag below lets the receiver open
        // it.
        Uri uri = ContentUriProvider.getUriForFile(host, host.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A creationType of 1 is shared as an image, and any other value as a video.
        intent.setType(creationType == 1 ? "image/*" : "video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, targetPackage, shareTo, observer);
    }

    private void start(Intent intent, String targetPackage, int shareTo, ShareObserver observer) {
        Activity host = host();
        if (host == null) {
            return;
        }
        if (targetPackage != null) {
            // A target that is not installed fails at once instead of falling back to the chooser.
            if (!isInstalled(host, targetPackage)) {
                if (observer != null) {
                    observer.onShareFailed(shareTo);
                }
                return;
            }
            intent.setPackage(targetPackage);
        } else {
            // With no package, the system chooser (without a title) lets the user pick any app
            // that accepts the intent.
            intent = Intent.createChooser(intent, null);
        }
        pendingObserver = observer;
        pendingShareTo = shareTo;
        try {
            // Launching through the fragment sends the result to the fragment's onActivityResult
            // rather than the activity's.
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_SHARE);
            } else {
                host.startActivityForResult(intent, REQUEST_SHARE);
            }
        } catch (ActivityNotFoundException e) {
            // Nothing was started, so no result will come back; the pending observer is dropped
            // and the failure is reported instead.
            pendingObserver = null;
            if (observer != null) {
                observer.onShareFailed(shareTo);
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package the device doesn't report.
     */
    private static boolean isInstalled(Activity host, String packageName) {
        try {
            host.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
