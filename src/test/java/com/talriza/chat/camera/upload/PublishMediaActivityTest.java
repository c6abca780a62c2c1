package com.talriza.chat.camera.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.home.HomeTabActivity;
import com.lannetro.lite.R;
import com.lannetro.stub.server.StubServer;
import com.lannetro.stub.server.StubState;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.common.util.DialogStyles;
import com.talriza.chat.data.FileTransportIntentService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PublishMediaActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    private static File write(File file, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(file.toPath(), data);
        return file;
    }

    // A logged-out user posts a titled video: the post asks for login, then the video goes up to
    // the server as a new creation while the app returns home, still signed in.
    @Test
    public void postAfterLoginUploadsAndGoesHome() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AfUploadVideoInfo info = new AfUploadVideoInfo();
        info.creationType = AfUploadVideoInfo.CREATION_TYPE_VIDEO;
        info.videoFile = write(new File(app.getFilesDir(), "post.mp4"), 300 * 1024).getAbsolutePath();
        info.picFile = write(new File(app.getFilesDir(), "post.jpg"), 2000).getAbsolutePath();
        Intent intent = new Intent(app, PublishMediaActivity.class).putExtra("AfUploadVideoInfo", info);
        PublishMediaActivity publish = Robolectric.buildActivity(PublishMediaActivity.class, intent).setup().get();

        ((EditText) publish.findViewById(R.id.publish_title)).setText("my first post");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        publish.findViewById(R.id.publish_post_btn).performClick();
        ShadowActivity.IntentForResult login = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(DialogStyles.LOGIN_REQUEST_CODE, login.requestCode);

        StubState.Account account = server.state.accountFor("publisher@example.com");
        AfUserInfo user = new AfUserInfo();
        user.setId(account.id);
        user.token = account.token;
        AccountManager.getInstance().setLoginUser(user);
        shadowOf(publish).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
        // the home screen opens before the upload's save, and the user stays signed in
        Robolectric.buildActivity(HomeTabActivity.class, home).setup();
        assertTrue(AccountManager.getInstance().isLoggedIn());

        long end = System.currentTimeMillis() + 30000;
        Map<String, Object> creation = null;
        while (creation == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Robolectric.buildIntentService(FileTransportIntentService.class, service).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            creation = server.state.creations.values().stream()
                    .filter(c -> "my first post".equals(c.get("title"))).findFirst().orElse(null);
            Thread.sleep(10);
        }
        assertEquals(account.id, creation.get("user_id"));
    }
}
