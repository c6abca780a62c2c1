package com.talriza.chat.webview;

import android.webkit.WebChromeClient;

/**
 * The chrome client of the app's web pages; screens override what they show.
 */
public class BaseWebChromeClient extends WebChromeClient {
}
