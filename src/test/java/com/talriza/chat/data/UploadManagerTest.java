/*
 * Runs the video upload flow end to end against a StubServer that is started once for the class.
 * Each test writes random files into the app's files directory, builds an AfUploadVideoInfo,
 * passes it to UploadManager, and then acts as the system by running every
 * FileTransportIntentService start the app queued. Outcomes arrive as UploadVideoEvent posts on
 * the default EventBus and are collected in a list. The checks read the last event together with
 * the creations, files and requests the server recorded. Before each test, the logged-in user is
 * set from a server account.
 */
package com.talriza.chat.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.common.video.UploadVideoEvent;
import com.lannetro.stub.server.Endpoints;
import com.lannetro.stub.server.Reply;
import com.lannetro.stub.server.StubServer;
import com.lannetro.stub.server.StubState;
import com.talriza.chat.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {
    /**
     * Static because startServer starts it once and both tests share it, so its state and request
     * log carry over from one test to the next.
     */
    private static StubServer server;
    private StubState.Account account;
    /**
     * Copy-on-write because onEvent adds to this list while the test streams over it during
     * polling.
     */
    private final List<UploadVideoEvent> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Before
    public void login() {
        account = server.state.accountFor("camera-upload@example.com");
        AfUserInfo user = new AfUserInfo();
        user.setId(account.id);
        user.token = account.token;
        // The account's id and token go into the logged-in user, so the app's upload requests are
        // made as this server account.
        AccountManager.getInstance().setLoginUser(user);
        // Registered after login and unregistered in unregister, so only the running test instance
        // collects the events.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this subscriber method by its onEvent name and its event parameter type,
     * which is why it must stay public.
     */
    public void onEvent(UploadVideoEvent event) {
        events.add(event);
    }

    private static byte[] write(File file, int size) throws IOException {
        byte[] data = new byte[size];
        // The Random is seeded with the size, so a given size always yields the same bytes. They
        // are returned so the test can compare them with what the server stored.
        new Random(size).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return data;
    }

    /** Runs the upload service the way the system would for each start the app asked for. */
    private void runStartedServices(Application app, BooleanSupplier done) {
        // Wall-clock deadline of 30 seconds; the assertTrue fails the test once it passes and done
        // is still false.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass takes at most one queued start and runs it with flags 0 and start id 1. It
            // then drains the main looper so that posted events reach onEvent before done is
            // checked again.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                Robolectric.buildIntentService(FileTransportIntentService.class, started).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets the threads that talk to the server progress between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static AfUploadVideoInfo videoUpload(File video, File cover, String title) {
        AfUploadVideoInfo info = new AfUploadVideoInfo();
        info.creationType = AfUploadVideoInfo.CREATION_TYPE_VIDEO;
        info.videoFile = video.getAbsolutePath();
        info.picFile = cover.getAbsolutePath();
        info.title = title;
        // Called after the paths and title are set. The test later reads the "videoFile" entry and
        // its md5 from the info built here.
        info.setUploadId();
        info.buildUploadInfo();
        return info;
    }

    private static byte[] stored(String url) {
        // The server's files map is keyed by the URL's last path segment, so ".../abc" looks up
        // "abc"; a missing key throws NullPointerException on .data.
        return server.state.files.get(url.substring(url.lastIndexOf('/') + 1)).data;
    }

    // A video goes up in segments; the server had already taken part of it in an earlier,
    // interrupted run, so the app goes on from the server's range; the creation is then saved.
    @Test
    public void interruptedUploadResumesFromServerRangeAndSavesCreation() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File video = new File(app.getFilesDir(), "clip.mp4");
        // 1300 KiB is 1,331,200 bytes, which is more than two 512 KiB segments: after 1,048,576
        // bytes, 282,624 remain for a third.
        byte[] videoBytes = write(video, 1300 * 1024);
        File cover = new File(app.getFilesDir(), "clip.jpg");
        write(cover, 2000);

        AfUploadVideoInfo info = videoUpload(video, cover, "my clip #fun");
        // an earlier run was cut off after the server had taken the first 512 KiB
        AfUploadVideoInfo.FileUploadInfo videoFile = info.getUploadFile("videoFile");
        // Keyed by the md5 from the app's own upload info, so the server ties this partial upload
        // to the segments the app sends later.
        HttpURLConnection earlier = (HttpURLConnection) new URL(server.baseUrl()
                + "create/file-slice/upload?md5=" + videoFile.getMd5()).openConnection();
        earlier.setRequestMethod("POST");
        earlier.setDoOutput(true);
        earlier.setRequestProperty("Content-Type", "application/octet-stream");
        // The range is inclusive: 0-524287 covers 524,288 bytes, which is 512 KiB and exactly the
        // count written on the next line.
        earlier.setRequestProperty("X-Content-Range", "bytes 0-524287/" + videoBytes.length);
        earlier.getOutputStream().write(videoBytes, 0, 512 * 1024);
        // Reading the response code makes the connection send the segment, and the check confirms
        // the server took it before the app starts.
        assertEquals(201, earlier.getResponseCode());
        // Counts the segment requests logged so far, including this manual one and any from
        // earlier tests, so the app's own segments begin at this index.
        int before = server.receivedFor("create/file-slice/upload").size();

        UploadManager.getInstance().upload(app, info, false);
        // Done as soon as any event other than STATUS_UPLOADING arrives; the last event is then
        // taken as the outcome.
        runStartedServices(app, () -> events.stream().anyMatch(e -> e.status != UploadVideoEvent.STATUS_UPLOADING));

        UploadVideoEvent done = events.get(events.size() - 1);
        assertEquals(UploadVideoEvent.STATUS_SUCCESS, done.status);
        Map<String, Object> creation = server.state.creations.get(done.getCreationId());
        assertNotNull(creation);
        assertEquals(account.id, creation.get("user_id"));
        assertEquals("my clip #fun", creation.get("title"));
        // The stored bytes match the whole file only if the app's later segments joined the 512
        // KiB the server already held.
        assertArrayEquals(videoBytes, stored((String) creation.get("video_url")));
        assertEquals(done.getUrl(), creation.get("video_url"));

        // the app's first segment was answered with the server's range; it went on from there
        List<StubServer.Received> segments = server.receivedFor("create/file-slice/upload");
        // The app's first segment still starts at byte 0. The next one starting at 524288 shows
        // that the app continued from the server's answer.
        assertEquals("bytes 0-524287/" + videoBytes.length, segments.get(before).header("X-Content-Range"));
        assertEquals("bytes 524288-1048575/" + videoBytes.length, segments.get(before + 1).header("X-Content-Range"));
        // A count of 0 shows the finished task was removed from the manager.
        assertEquals(0, UploadManager.getInstance().getTaskCount());
    }

    // The server answers a segment with a reset code (it no longer has the upload's session): the
    // app starts the file again, the creation is saved and the user stays logged in.
    @Test
    public void resetCodeRestartsFileAndKeepsLogin() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File video = new File(app.getFilesDir(), "reset.mp4");
        // 700 KiB is 716,800 bytes, so the file needs more than one 512 KiB segment.
        write(video, 700 * 1024);
        File cover = new File(app.getFilesDir(), "reset.jpg");
        write(cover, 3000);

        AfUploadVideoInfo info = videoUpload(video, cover, "reset clip");
        // getAndSet returns the old value, so only the very first segment call sees false and gets
        // the error reply; every later call is passed to the real handler.
        AtomicBoolean answered = new AtomicBoolean();
        // A one-element array lets the lambda reach the endpoint that server.on returns, which is
        // the handler it replaced.
        Endpoints.Endpoint[] real = new Endpoints.Endpoint[1];
        real[0] = server.on("create/file-slice/upload", call -> answered.getAndSet(true)
                ? real[0].handle(call) : Reply.error(220012, "segment does not match the file"));
        try {
            UploadManager.getInstance().upload(app, info, false);
            runStartedServices(app, () -> events.stream().anyMatch(e -> e.status != UploadVideoEvent.STATUS_UPLOADING));
        } finally {
            // Restores the original handler even if waiting fails, so later tests on the shared
            // server see normal segment uploads.
            server.on("create/file-slice/upload", real[0]);
        }

        // Confirms the error reply was actually served, so the success below followed a restart.
        assertTrue(answered.get());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(UploadVideoEvent.STATUS_SUCCESS, events.get(events.size() - 1).status);
    }
}
