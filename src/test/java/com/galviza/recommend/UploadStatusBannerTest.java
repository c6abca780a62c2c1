/*
 * Drives an upload banner through its states in a home screen built by Robolectric. It posts
 * UploadVideoEvents on the default EventBus and idles the main looper after each one, so the UI
 * work they post runs. The helper finds the banner as a direct child of the activity's content
 * view, and a null result is how the test sees that the banner was removed. A stub server is
 * started once for the class before the activity is built.
 */
package com.galviza.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galviza.recommend.widget.UploadStatusView;
import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.common.video.UploadVideoEvent;
import com.lannetro.home.HomeTabActivity;
import com.lannetro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class UploadStatusBannerTest {

    @BeforeClass
    public static void startServer() {
        // The server is only started; the test keeps no handle to it.
        StubServer.start();
    }

    /**
     * Searches only the direct children of android.R.id.content and returns the first
     * UploadStatusView, or null when none is attached.
     */
    private static UploadStatusView banner(FragmentActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof UploadStatusView) {
                return (UploadStatusView) content.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * While the feed is alive, an upload's progress shows in a banner over the current screen (the
     * home screen); a failure offers a retry, a success the share buttons, which open their share,
     * and the banner hides 5 s later.
     */
    @Test
    public void uploadBannerFollowsTheUpload() {
        HomeTabActivity host = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        // Idles so that setup work posted to the main looper runs before the first event is
        // posted.
        shadowOf(Looper.getMainLooper()).idle();

        AfUploadVideoInfo info = new AfUploadVideoInfo();
        info.videoFile = "/sdcard/v.mp4";
        EventBus.getDefault().post(new UploadVideoEvent(info, UploadVideoEvent.STATUS_UPLOADING, 40));
        shadowOf(Looper.getMainLooper()).idle();
        UploadStatusView banner = banner(host);
        assertNotNull(banner);
        // The progress value 40 is shown as "40%".
        assertEquals("40%", ((TextView) banner.findViewById(R.id.tv_progress)).getText().toString());

        EventBus.getDefault().post(new UploadVideoEvent(info, UploadVideoEvent.STATUS_FAILED, 40));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.base_post_failed),
                ((TextView) banner.findViewById(R.id.tv_upload_status)).getText().toString());
        // A failed upload keeps the same banner instance and shows its retry icon.
        assertEquals(View.VISIBLE, banner.findViewById(R.id.iv_upload_refresh).getVisibility());

        EventBus.getDefault().post(new UploadVideoEvent(info, UploadVideoEvent.STATUS_SUCCESS, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.base_upload_success),
                ((TextView) banner.findViewById(R.id.tv_upload_status)).getText().toString());
        assertEquals(View.GONE, banner.findViewById(R.id.iv_upload_refresh).getVisibility());
        LinearLayout shares = banner.findViewById(R.id.ll_tips);
        // Four share buttons appear on success; the fourth is clicked below.
        assertEquals(4, shares.getChildCount());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // The target app's package is installed in the shadow package manager so that clicking its
        // share button can start a share to it.
        shadowOf(host.getPackageManager()).installPackage(facebook);
        shares.getChildAt(3).performClick();
        // The click starts an activity for result, and its intent is a send action aimed at that
        // package.
        Intent share = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());

        // Six seconds of looper time passes the banner's five-second hide delay, after which the
        // banner is no longer a child of the content view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(banner(host));
    }
}
