/*
 * Checks the in-app web screen under Robolectric: which URL it loads and with which header, what
 * the page's JavaScript bridge can change on screen, and that a file saved through the bridge
 * starts the download service. The bridge is fetched as the object registered under the name
 * android on the WebView shadow. Its methods are called straight from the test, so no script runs.
 * The activity is opened either through the ARouter route or with an explicit intent carrying the
 * URL extra.
 */
package com.talriza.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.lite.R;
import com.talriza.chat.ui.share.ShareTargetDialog;
import com.talriza.chat.webview.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    // The banner's page loads its URL with the app's client header; the page's bridge sets the
    // title, and after it hands share data the share button opens the share sheet.
    @Test
    public void bannerPageLoadsAndItsBridgeSetsTitleAndShares() {
        Application app = RuntimeEnvironment.getApplication();
        // The route's string extra carries the page URL, and the started intent is then taken back
        // from the application shadow.
        ARouter.getInstance().build("/main/web").withString("bannerhtmlurl", "https://h5.example/banner.html").navigation();
        Intent open = shadowOf(app).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();

        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://h5.example/banner.html", shadow.getLastLoadedUrl());
        // Only that the client header is present is checked, not its value.
        assertNotNull(shadow.getLastAdditionalHttpHeaders().get("X-Trassnet-Client"));

        // A ClassCastException here would mean the object under the name android is not a
        // JsBridge.
        JsBridge bridge = (JsBridge) shadow.getJavascriptInterface("android");
        bridge.setTitleText("Lucky draw");
        bridge.setShareInfo("{\"title\":\"Lucky draw\",\"url\":\"https://h5.example/banner.html\"}");
        // The share info is set first because the share button's click later depends on it. "1" is
        // passed as a string, the argument type this bridge method takes.
        bridge.showShareButton("1");
        bridge.showShareTips();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.toolbar_title);
        assertEquals("Lucky draw", title.getText().toString());
        // the share tip shows under the bar, in the title's colour, and leaves the title clear
        TextView tip = activity.findViewById(R.id.share_indicator);
        assertEquals(View.VISIBLE, tip.getVisibility());
        View bar = activity.findViewById(R.id.web_view_toolbar);
        // This needs a real layout pass. A bottom above 0 shows the bar was measured, and the
        // tip's top at or below that bottom puts the tip under the bar.
        assertTrue(bar.getBottom() > 0 && tip.getTop() >= bar.getBottom());
        assertEquals(title.getCurrentTextColor(), tip.getCurrentTextColor());

        activity.findViewById(R.id.toolbar_action).performClick();
        // Polls up to 50 times in steps of 100 ms, about five seconds of looper time, because the
        // dialog is added after posted or delayed work. It stops as soon as the tag is found.
        for (int i = 0; i < 50 && activity.getSupportFragmentManager().findFragmentByTag("ShareTargetFragment") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ShareTargetFragment") instanceof ShareTargetDialog);
    }

    // A file the page saves through the bridge goes to the app's download service.
    @Test
    public void bridgeSaveFileStartsTheDownload() {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(app, WebViewActivity.class).putExtra("bannerhtmlurl", "https://h5.example/gallery.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        JsBridge bridge = (JsBridge) shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("android");

        bridge.saveFile("https://h5.example/poster.png");
        // The app's start starts its background services too; skip to the download service.
        Intent service = shadowOf(app).getNextStartedService();
        // Discards started services until the download service appears. If none matches, service
        // ends as null and the next assertion fails.
        while (service != null && !com.talriza.chat.webview.DownloadService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull(service);
        assertEquals(com.talriza.chat.webview.DownloadService.class.getName(), service.getComponent().getClassName());
        // The URL is searched for in the extras' string form, so the key it is stored under does
        // not matter.
        assertTrue(service.getExtras().toString().contains("https://h5.example/poster.png"));
    }

    // An operation activity opens at its own page, not at the banner URL beside it.
    @Test
    public void operationActivityOpensItsOwnPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Built with Gson so the fields are filled from their serialized names,
        // operate_activity_id and inner_url.
        com.talriza.chat.data.bean.OperationActivityInfo info = new com.google.gson.Gson().fromJson(
                "{\"operate_activity_id\":\"7\",\"inner_url\":\"https://h5.example/lottery.html\"}",
                com.talriza.chat.data.bean.OperationActivityInfo.class);
        Intent open = new Intent(app, WebViewActivity.class)
                .putExtra("bannerhtmlurl", "https://h5.example/banner.html")
                .putExtra(WebViewActivity.WEB_OPERATION_ACTIVITY, info);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();

        // The operation's inner URL, not the banner extra, must be the page loaded last.
        assertEquals("https://h5.example/lottery.html", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
