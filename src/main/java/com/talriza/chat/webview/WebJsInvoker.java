package com.talriza.chat.webview;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Calls into the page's JavaScript from the app.
 */
public final class WebJsInvoker {
    private WebJsInvoker() {
    }

    /** Calls the page's global function fn with the JSON argument, on the UI thread. */
    public static void invoke(final WebView webView, Activity activity, final String fn, final String json) {
        if (webView == null || fn == null || fn.isEmpty()) {
            return;
        }
        final String script = "javascript:if(typeof " + fn + "==='function'){" + fn + "(" + (json == null ? "" : json) + ");}";
        Runnable call = () -> webView.evaluateJavascript(script, null);
        if (activity != null) {
            activity.runOnUiThread(call);
        } else {
            webView.post(call);
        }
    }

    /**
     * Hands the page's meta tag whose attribute attr is value back to the app: the bridge's
     * metaMethod(value, the tag's contentAttr attribute).
     */
    public static void setProperty(WebView webView, String attr, String value, String contentAttr) {
        if (webView == null) {
            return;
        }
        String selector = JSONObject.quote("meta[" + attr + "=\"" + value + "\"]");
        webView.evaluateJavascript("javascript:(function(){var m=document.querySelector(" + selector + ");"
                + "if(m&&window.android){window.android.metaMethod(" + JSONObject.quote(value)
                + ",m.getAttribute(" + JSONObject.quote(contentAttr) + "));}})();", null);
    }
}
