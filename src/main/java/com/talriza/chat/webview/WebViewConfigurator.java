package com.talriza.chat.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The settings every in-app web page runs with: JavaScript and storage on, local game files
 * allowed, and the app named in the user agent.
 */
public final class WebViewConfigurator {
    private WebViewConfigurator() {
    }

    public static void configure(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setUserAgentString(settings.getUserAgentString() + " Lannetro");
    }
}
