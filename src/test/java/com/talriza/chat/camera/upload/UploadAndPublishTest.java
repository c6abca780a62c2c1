package com.talriza.chat.camera.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.lite.R;
import com.lannetro.stub.server.StubServer;
import com.lannetro.stub.server.StubState;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.base.beans.MediaInfo;
import com.talriza.chat.camera.recorder.activity.crop.SpeedVideoCropActivity;
import com.talriza.chat.data.FileTransportIntentService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UploadAndPublishTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /** The device's album: one video. */
    public static class Album extends ContentProvider {
        static String videoPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.toString().contains("video") && videoPath != null) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.MediaColumns.DATA: row[i] = videoPath; break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[i] = "video/mp4"; break;
                        case MediaStore.MediaColumns.DURATION: row[i] = 10000; break;
                        default: row[i] = "Camera"; break;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    // The home screen's upload button (/main/upload): a video of the album is picked and trimmed,
    // published with a title, and goes up in segments; the creation is then in the server's state.
    @Test
    public void albumVideoIsTrimmedPublishedAndUploaded() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
        StubState.Account account = server.state.accountFor("camera-publish@example.com");
        AfUserInfo user = new AfUserInfo();
        user.setId(account.id);
        user.token = account.token;
        AccountManager.getInstance().setLoginUser(user);

        File video = new File(app.getFilesDir(), "holiday.mp4");
        byte[] bytes = new byte[700 * 1024];
        new java.util.Random(7).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(bytes);
        }
        Album.videoPath = video.getAbsolutePath();
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1_000_000L, Bitmap.createBitmap(54, 96, Bitmap.Config.ARGB_8888));

        ARouter.getInstance().build("/main/upload").navigation(app);
        Intent uploadIntent = shadowOf(app).getNextStartedActivity();
        VideoPhotoActivity upload = Robolectric.buildActivity(VideoPhotoActivity.class, uploadIntent).setup().get();
        RecyclerView album = upload.findViewById(R.id.album_media_list);
        await(() -> album.getAdapter() != null && album.getAdapter().getItemCount() == 1);
        album.measure(0, 0);
        album.layout(0, 0, 1000, 1000);
        album.getChildAt(0).performClick();

        Intent trim = shadowOf(app).getNextStartedActivity();
        assertEquals(SpeedVideoCropActivity.class.getName(), trim.getComponent().getClassName());
        MediaInfo trimmed = (MediaInfo) trim.getSerializableExtra("args_key_info");
        trimmed.startTime = 1000;
        trimmed.duration = 4000;
        Bundle result = new Bundle();
        result.putSerializable("cropvideo", trimmed);
        shadowOf(upload).receiveResult(trim, Activity.RESULT_OK, new Intent().putExtras(result));
        shadowOf(Looper.getMainLooper()).idle();

        Intent publishIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(PublishMediaActivity.class.getName(), publishIntent.getComponent().getClassName());
        AfUploadVideoInfo info = (AfUploadVideoInfo) publishIntent.getSerializableExtra("AfUploadVideoInfo");
        assertEquals(video.getAbsolutePath(), info.videoFile);
        assertEquals(1000, info.m_start_time);
        PublishMediaActivity publish = Robolectric.buildActivity(PublishMediaActivity.class, publishIntent).setup().get();
        ((EditText) publish.findViewById(R.id.publish_title)).setText("my holiday #sea");
        publish.findViewById(R.id.publish_post_btn).performClick();

        long end = System.currentTimeMillis() + 30000;
        while (server.state.creations.values().stream().noneMatch(c -> account.id.equals(c.get("user_id")))) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                Robolectric.buildIntentService(FileTransportIntentService.class, started).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Map<String, Object> creation = server.state.creations.values().stream()
                .filter(c -> account.id.equals(c.get("user_id"))).findFirst().get();
        assertEquals("my holiday #sea", creation.get("title"));
        String url = (String) creation.get("video_url");
        assertNotNull(url);
        assertTrue(java.util.Arrays.equals(bytes, server.state.files.get(url.substring(url.lastIndexOf('/') + 1)).data));
    }
}
