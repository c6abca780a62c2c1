/*
 * Tests posting from the publish screen against an in-process stub server, and offers public
 * static helpers that other tests reuse to open the album, pick items, post and read stored files.
 * Uploads run in an intent service the app starts, which Robolectric does not run on its own.
 * awaitCreation therefore builds each started service by hand and polls the server state until a
 * creation with the given title appears. The server is started once for the class and shared by
 * every test. The static helpers reach it through StubServer.get(), so they depend on it having
 * been started.
 */
package com.talriza.chat.camera.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.providers.media.MediaProvider;
import com.google.gson.JsonArray;
import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.home.HomeTabActivity;
import com.lannetro.lite.R;
import com.lannetro.stub.server.StubServer;
import com.lannetro.stub.server.StubState;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.common.permission.PermissionUtils;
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

    /**
     * Shared by every test in the class, so accounts, creations and files build up across tests.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * Fills the file with random bytes seeded by its size. The same size always yields the same
     * content, and different sizes give different files whose stored copies can be told apart.
     */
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
        // 300 * 1024 gives a 307200-byte video file.
        info.videoFile = write(new File(app.getFilesDir(), "post.mp4"), 300 * 1024).getAbsolutePath();
        info.picFile = write(new File(app.getFilesDir(), "post.jpg"), 2000).getAbsolutePath();
        Intent intent = new Intent(app, PublishMediaActivity.class).putExtra("AfUploadVideoInfo", info);
        PublishMediaActivity publish = Robolectric.buildActivity(PublishMediaActivity.class, intent).setup().get();

        ((EditText) publish.findViewById(R.id.publish_title)).setText("my first post");
        // Advances the main looper 600 ms of virtual time so that work the screen posted with a
        // delay runs before the post button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        publish.findViewById(R.id.publish_post_btn).performClick();
        ShadowActivity.IntentForResult login = shadowOf(publish).getNextStartedActivityForResult();
        // No user is logged in yet, so the post button opens login under this request code instead
        // of uploading.
        assertEquals(DialogStyles.LOGIN_REQUEST_CODE, login.requestCode);

        // Takes the stub server's account and installs its id and token as the logged-in user,
        // standing in for a login that succeeded.
        StubState.Account account = server.state.accountFor("publisher@example.com");
        AfUserInfo user = new AfUserInfo();
        user.setId(account.id);
        user.token = account.token;
        AccountManager.getInstance().setLoginUser(user);
        // Returning OK to the login request resumes the pending post, which should start the
        // upload and open the home screen.
        shadowOf(publish).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeTabActivity.class.getName(), home.getComponent().getClassName());
        // the home screen opens before the upload's save, and the user stays signed in
        Robolectric.buildActivity(HomeTabActivity.class, home).setup();
        assertTrue(AccountManager.getInstance().isLoggedIn());

        // The creation is found by its title, and its owner must be the account that was logged
        // in.
        assertEquals(account.id, awaitCreation("my first post").get("user_id"));
    }

    /** Runs the upload services the app starts until the server holds the creation so titled. */
    private static Map<String, Object> awaitCreation(String title) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // A 30-second wall-clock deadline, checked at the top of each round.
        long end = System.currentTimeMillis() + 30000;
        Map<String, Object> creation = null;
        while (creation == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Takes at most one started service per round. Building it and sending it the start
            // command with start id 1 is what runs the upload step, which may in turn start
            // further services that later rounds pick up.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Robolectric.buildIntentService(FileTransportIntentService.class, service).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Searches every creation on the server for one whose title matches, and keeps the
            // first it finds.
            creation = StubServer.get().state.creations.values().stream()
                    .filter(c -> title.equals(c.get("title"))).findFirst().orElse(null);
            Thread.sleep(10);
        }
        return creation;
    }

    /** The next screen the app opens, once it has opened one. */
    public static Intent awaitStarted() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Waits up to 60 s of real time, advancing the looper 100 ms of virtual time per round so
        // that delayed navigation can fire.
        long end = System.currentTimeMillis() + 60000;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return next;
    }

    /** A logged-in user posts, under the title, what the publish screen was opened with. */
    public static Map<String, Object> post(Intent publishIntent, String title) throws Exception {
        // Logs in the same stub account before the screen is built, so the tap goes straight to
        // uploading without the login step.
        StubState.Account account = StubServer.get().state.accountFor("publisher@example.com");
        AfUserInfo user = new AfUserInfo();
        user.setId(account.id);
        user.token = account.token;
        AccountManager.getInstance().setLoginUser(user);
        // Fails early if the caller's intent does not target the publish screen.
        assertEquals(PublishMediaActivity.class.getName(), publishIntent.getComponent().getClassName());
        PublishMediaActivity publish = Robolectric.buildActivity(PublishMediaActivity.class, publishIntent).setup().get();
        ((EditText) publish.findViewById(R.id.publish_title)).setText(title);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        publish.findViewById(R.id.publish_post_btn).performClick();
        return awaitCreation(title);
    }

    /**
     * Takes the text after the last '/' of the URL as the stored file's id, so a URL ending in
     * "/abc" is looked up as "abc". It returns that file's bytes from the stub server.
     */
    public static byte[] stored(Object url) {
        String id = String.valueOf(url);
        return StubServer.get().state.files.get(id.substring(id.lastIndexOf('/') + 1)).data;
    }

    /** The upload screen as the home screen opens it, with the album's files (.mp4 files as 7 s videos, listed first). */
    public static VideoPhotoActivity openAlbum(File... files) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        for (File file : files) {
            // The file name decides the table and MIME type: names ending in .mp4 go to the video
            // table as 7000 ms videos, and all others go to the image table as JPEG.
            boolean video = file.getName().endsWith(".mp4");
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            row.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
            row.put(MediaStore.MediaColumns.DURATION, video ? 7000 : 0);
            app.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        VideoPhotoActivity upload = Robolectric.buildActivity(VideoPhotoActivity.class,
                new Intent(app, VideoPhotoActivity.class)).setup().get();
        RecyclerView album = upload.findViewById(R.id.album_media_list);
        long end = System.currentTimeMillis() + 10000;
        // The album fills asynchronously. The loop waits until its adapter holds at least as many
        // items as files given, with a 10-second deadline.
        while (album.getAdapter().getItemCount() < files.length) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return upload;
    }

    public static void tapAlbumItem(VideoPhotoActivity upload, int position) {
        RecyclerView album = upload.findViewById(R.id.album_media_list);
        // Robolectric does not lay out the list by itself. Measuring and laying it out at
        // 1080x1920 creates the view holders, and without that findViewHolderForAdapterPosition
        // returns null for the position.
        album.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        album.layout(0, 0, 1080, 1920);
        album.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    // Two pictures picked in the upload screen's album go up as one photo creation: the album zip
    // is stored picture by picture, and the creation lists them.
    @Test
    public void picturesPostAsOnePhotoCreation() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File first = write(new File(app.getFilesDir(), "beach.jpg"), 3000);
        File second = write(new File(app.getFilesDir(), "hill.jpg"), 4000);
        VideoPhotoActivity upload = openAlbum(first, second);
        // The two pictures are picked in order, first then second, and the album's picture order
        // below is expected to follow it.
        tapAlbumItem(upload, 0);
        tapAlbumItem(upload, 1);
        // Next opens the publish screen. awaitStarted picks up its intent, and post then logs in
        // and submits under the given title.
        upload.findViewById(R.id.album_next).performClick();

        Map<String, Object> creation = post(awaitStarted(), "two pictures");
        // A photo creation is type "1". The value is compared as text so that the check does not
        // depend on how the stub stored the number.
        assertEquals("1", String.valueOf(creation.get("creation_type")));
        JsonArray album = (JsonArray) creation.get("pic_album");
        assertEquals(2, album.size());
        // The sizes of 3000 and 4000 bytes give the two pictures different content, so each stored
        // file can be matched to its source.
        assertArrayEquals(Files.readAllBytes(first.toPath()), stored(album.get(0).getAsString()));
        assertArrayEquals(Files.readAllBytes(second.toPath()), stored(album.get(1).getAsString()));
    }
}
