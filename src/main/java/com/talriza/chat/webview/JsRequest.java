package com.talriza.chat.webview;

import androidx.annotation.Keep;

/**
 * A call a page made to the app that it wants answered: the JS function to call back, and its
 * parameters.
 */
@Keep
public class JsRequest {
    public String callback;
    public String params;
}
