package com.talriza.chat.camera.recorder.activity.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lannetro.common.video.AfUploadVideoInfo;
import com.lannetro.stub.server.StubServer;
import com.lannetro.lite.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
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

    private static double durationOf(File file) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=noprint_wrappers=1:nokey=1", file.getAbsolutePath()).start();
        try (InputStream in = process.getInputStream()) {
            return Double.parseDouble(new Scanner(in).next());
        }
    }

    // Speed mode (as the local album player opens it): the range chosen on the seek bar is cut by
    // ffmpeg, scaled to 540x960, and the clip goes on to the publish screen.
    @Test
    public void speedModeTrimsChosenRangeWithFfmpeg() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
        File video = new File(app.getFilesDir(), "album.mp4");
        run(app.getFilesDir(), "ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=720x1280:rate=30:duration=10",
                "-f", "lavfi", "-i", "sine=duration=10", "-pix_fmt", "yuv420p", "-shortest", video.getAbsolutePath());
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");

        Intent intent = new Intent(app, SpeedVideoCropActivity.class);
        intent.putExtra("upload_video_param", new AfUploadVideoInfo());
        intent.putExtra("video_path", path);
        intent.putExtra("key_from_type", 2);
        SpeedVideoCropActivity activity = Robolectric.buildActivity(SpeedVideoCropActivity.class, intent).setup().get();

        // the seek bar's thumbs: the left one moved to 2 s, the right one back to 7 s
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        float width = size.x - 40 * app.getResources().getDisplayMetrics().density;
        activity.onPositionChanged(width * 0.2f, 0f, 0);
        activity.onPositionChanged(width * 0.2f, -width * 0.3f, 1);
        activity.findViewById(R.id.editor_select).performClick();

        long end = System.currentTimeMillis() + 60000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the trimmed clip goes on to publishing", next);
        AfUploadVideoInfo info = (AfUploadVideoInfo) next.getSerializableExtra("AfUploadVideoInfo");
        File trimmed = new File(info.videoFile);
        assertTrue(trimmed.isFile());
        assertEquals(5.0, durationOf(trimmed), 0.2);
        assertTrue(activity.isFinishing());
    }
}
