/*
 * Checks that the home screen's upload button opens the upload screen. That screen shows the
 * camera in its container and lists the album's photo and video. One image and one video are
 * inserted into an in-process media provider with storage access granted. After the home screen's
 * own startup launches are drained, the tap's launch is captured and built by hand.
 */
package com.talriza.chat.camera.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.providers.media.MediaProvider;
import com.lannetro.home.HomeTabActivity;
import com.lannetro.lite.R;
import com.talriza.chat.camera.upload.fragment.CameraFragment;
import com.talriza.chat.common.permission.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoPhotoActivityTest {

    /**
     * Evaluates the condition at least once, then keeps idling the main looper with 20 ms sleeps
     * until it holds or 10 s of real time pass. The last result decides the assert.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(met);
    }

    /**
     * Writes a 16-byte file and inserts it into the given table. The duration is 10000 ms when the
     * MIME type starts with "video" and 0 otherwise.
     */
    private static void addMedia(Application app, Uri table, String name, String mimeType) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), new byte[16]);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        row.put(MediaStore.MediaColumns.DURATION, mimeType.startsWith("video") ? 10000 : 0);
        app.getContentResolver().insert(table, row);
    }

    // The home screen's upload button opens the upload screen, whose album lists the device's photos and videos.
    @Test
    public void uploadButtonOpensAlbum() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        addMedia(app, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "photo.jpg", "image/jpeg");
        addMedia(app, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4");

        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every activity the home screen started during setup, so that the next start seen
        // is the one caused by the upload tap.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        home.findViewById(R.id.upload_button).performClick();
        // A one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(VideoPhotoActivity.class.getName(), started[0].getComponent().getClassName());

        VideoPhotoActivity upload = Robolectric.buildActivity(VideoPhotoActivity.class, started[0]).setup().get();
        assertTrue(upload.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CameraFragment);
        RecyclerView album = upload.findViewById(R.id.album_media_list);
        // One photo and one video were inserted, so the album is complete once its adapter reports
        // two items.
        await(() -> album.getAdapter().getItemCount() == 2);
    }
}
