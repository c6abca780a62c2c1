/*
 * Receives the calls a page makes on window.android; the WebView runs @JavascriptInterface methods
 * on its own background thread, not the UI thread. Most calls here only write their arguments to
 * the debug log, and subclasses override them to act. saveFile is the exception: it hands an
 * http(s) URL to DownloadService and shows a toast when the download ends. metaMethod is also the
 * method that WebJsInvoker.setProperty calls back with a meta tag's content.
 */
package com.talriza.chat.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.talriza.chat.common.log.Logger2;

import org.peldelin.version.VersionManager;

/**
 * The object a page reaches as window.android. Screens subclass it to act on the calls; the base
 * logs them, and saves files the page hands over through the system's download manager.
 */
public class JsBridge {
    private static final String TAG = "JsBridge";
    protected final Context context;
    protected final WebView webView;
    protected final Activity activity;
    protected final int requestCode;
    protected final VersionManager.UpdateHelper updateHelper;

    /**
     * The fields are kept for subclasses; the base only uses context and activity, in doSaveFile.
     */
    public JsBridge(Context context, WebView webView, Activity activity, int requestCode, VersionManager.UpdateHelper updateHelper) {
        this.context = context;
        this.webView = webView;
        this.activity = activity;
        this.requestCode = requestCode;
        this.updateHelper = updateHelper;
    }

    /**
     * Reached from page script, including the snippet WebJsInvoker.setProperty injects, with the
     * meta tag's name and its content attribute.
     */
    @JavascriptInterface
    public void metaMethod(String name, String content) {
        Logger2.debug(TAG, "metaMethod " + name + "=" + content);
    }

    @JavascriptInterface
    public void setTitleBackground(String color) {
        Logger2.debug(TAG, "setTitleBackground " + color);
    }

    @JavascriptInterface
    public void setTitleText(String title) {
        Logger2.debug(TAG, "setTitleText " + title);
    }

    @JavascriptInterface
    public void shareActivity(String params) {
        Logger2.debug(TAG, "shareActivity " + params);
    }

    @JavascriptInterface
    public void setShareInfo(String shareInfo) {
        Logger2.debug(TAG, "setShareInfo " + shareInfo);
    }

    @JavascriptInterface
    public void showBackButton(String visibility) {
        Logger2.debug(TAG, "showBackButton " + visibility);
    }

    @JavascriptInterface
    public void showShareButton(String showShare) {
        Logger2.debug(TAG, "showShareButton " + showShare);
    }

    @JavascriptInterface
    public void showShareTips() {
        Logger2.debug(TAG, "showShareTips");
    }

    /**
     * The JavaScript entry point; it passes the URL on to doSaveFile, which subclasses and app
     * code can also call directly.
     */
    @JavascriptInterface
    public void saveFile(String url) {
        doSaveFile(url);
    }

    /** Downloads the file at url into the public Download folder and says when it is there. */
    public void doSaveFile(String url) {
        // The "http" prefix admits both http and https; null, data:, blob:, file: and other URLs
        // are dropped without any toast.
        if (url == null || !url.startsWith("http")) {
            return;
        }
        // The listener is registered before the download is queued on the next line.
        DownloadService.startTracking(context, new DownloadListener() {
            @Override
            public void onDownloadCompleted(String fileUrl, String localFile) {
                // The toast is posted to the UI thread because the thread the listener is called
                // on is not fixed here.
                activity.runOnUiThread(() -> Toast.makeText(context, "Saved to " + localFile, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onDownloadFailed(String fileUrl) {
                activity.runOnUiThread(() -> Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show());
            }
        });
        DownloadService.enqueueDownload(context, url);
    }

    @JavascriptInterface
    public void showTitle(String showTitle) {
        Logger2.debug(TAG, "showTitle " + showTitle);
    }

    @JavascriptInterface
    public void gotoPopular() {
        Logger2.debug(TAG, "gotoPopular");
    }
}
