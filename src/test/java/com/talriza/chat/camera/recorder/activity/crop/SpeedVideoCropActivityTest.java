package com.talriza.chat.camera.recorder.activity.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.stub.server.StubServer;
import com.lannetro.lite.R;
import com.talriza.chat.camera.upload.PublishMediaActivityTest;
import com.talriza.chat.camera.upload.VideoPhotoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SpeedVideoCropActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private static void run(File dir, String... command) throws Exception {
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
    }

    /** A test video of the given size and length, as the trim screen's MediaMetadataRetriever reads it. */
    private static File video(String name, int width, int height, int seconds) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
        File video = new File(app.getFilesDir(), name);
        run(app.getFilesDir(), "ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=30:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-pix_fmt", "yuv420p", "-shortest", video.getAbsolutePath());
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        return video;
    }

    /** Moves the seek bar's thumbs to the range (in fractions of the video) and confirms it. */
    private static void chooseRange(SpeedVideoCropActivity activity, float from, float to) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        float width = size.x - 40 * activity.getResources().getDisplayMetrics().density;
        activity.onPositionChanged(width * from, 0f, 0);
        activity.onPositionChanged(width * from, -width * (1 - to), 1);
        activity.findViewById(R.id.editor_select).performClick();
    }

    /** What ffprobe reads of the video that went up: "format=duration", or "stream=width,height" as 540x960. */
    private static String probeUploaded(Map<String, Object> creation, String entries) throws Exception {
        File uploaded = File.createTempFile("uploaded", ".mp4");
        Files.write(uploaded.toPath(), PublishMediaActivityTest.stored(creation.get("video_url")));
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entries,
                "-of", "csv=s=x:p=0", uploaded.getAbsolutePath()).start();
        try (InputStream in = process.getInputStream()) {
            return new Scanner(in).next();
        }
    }

    /** The post went up with the size of the video that was sent, as the feed lays its card out by it. */
    private static void assertSizeStored(Map<String, Object> creation) throws Exception {
        assertEquals(probeUploaded(creation, "stream=width,height"), creation.get("video_width") + "x" + creation.get("video_height"));
    }

    // Speed mode (as the local album player opens it) on a small video: the range chosen on the
    // seek bar is cut by ffmpeg, scaled to 540x960, and only that range goes up as the post, with that size.
    @Test
    public void speedModeTrimsChosenRangeWithFfmpeg() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(app, SpeedVideoCropActivity.class);
        intent.putExtra("upload_video_param", new AfUploadVideoInfo());
        intent.putExtra("video_path", video("small.mp4", 360, 640, 10).getAbsolutePath());
        intent.putExtra("key_from_type", 2);
        SpeedVideoCropActivity activity = Robolectric.buildActivity(SpeedVideoCropActivity.class, intent).setup().get();
        // the left thumb moved to 2 s, the right one back to 7 s
        chooseRange(activity, 0.2f, 0.7f);

        Map<String, Object> creation = PublishMediaActivityTest.post(PublishMediaActivityTest.awaitStarted(), "small clip");
        assertTrue(activity.isFinishing());
        assertEquals(5.0, Double.parseDouble(probeUploaded(creation, "format=duration")), 0.2);
        assertSizeStored(creation);
    }

    // The upload screen's album: the 1-5 s range chosen for a 7 s video comes back from the trim
    // screen, and only that range goes up, with its size.
    @Test
    public void albumVideoPostsOnlyItsChosenRange() throws Exception {
        File video = video("seven.mp4", 720, 1280, 7);
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1000 * 1000, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        VideoPhotoActivity upload = PublishMediaActivityTest.openAlbum(video);
        PublishMediaActivityTest.tapAlbumItem(upload, 0);
        ShadowActivity.IntentForResult trim = shadowOf(upload).getNextStartedActivityForResult();
        shadowOf(upload).clearNextStartedActivities();
        SpeedVideoCropActivity activity = Robolectric.buildActivity(SpeedVideoCropActivity.class, trim.intent).setup().get();
        chooseRange(activity, 1 / 7f, 5 / 7f);
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(upload).receiveResult(trim.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());

        Map<String, Object> creation = PublishMediaActivityTest.post(PublishMediaActivityTest.awaitStarted(), "my range");
        assertEquals(4.0, Double.parseDouble(probeUploaded(creation, "format=duration")), 0.2);
        assertSizeStored(creation);
    }
}
