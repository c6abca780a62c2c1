/*
 * Drives the cover flow from album pick to finished cover, with the media store and both screens
 * running in one Robolectric process. A 300x400 red PNG is written and inserted as the only image
 * row. The album screen is opened asking for a 150x100 cover, and its only item is tapped. The
 * crop request it starts is built by hand as a crop screen, confirmed there, and its result is
 * handed back to the album. The test object is itself an event bus subscriber. It must be
 * registered before the album finishes so that the cover event it checks is caught.
 */
package com.talriza.chat.camera.recorder.activity.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.providers.media.MediaProvider;
import com.lannetro.lite.R;
import com.talriza.chat.camera.recorder.event.CoverFinishEvent;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.ui.activity.image.ImageCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class CoverAlbumActivityTest {
    /**
     * Filled by onEvent when the bus delivers the cover event, and stays null until then.
     */
    private CoverFinishEvent finished;

    /**
     * The bus finds this handler because the test registers itself. The last event delivered wins.
     */
    public void onEvent(CoverFinishEvent event) {
        finished = event;
    }

    /**
     * Polls at most 500 times. Each round moves the paused main looper 50 ms of virtual time and
     * sleeps 20 ms of real time so background loaders can finish, about ten seconds of real time
     * in all. If the condition still fails after that, the final assert fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    // A picture picked from the album is cut to the cover size, and the cover file is posted.
    @Test
    public void pickedPictureIsCroppedToTheCover() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Without the storage permissions granted here, the album would have nothing it may read.
        shadowOf(app).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        // Puts the media provider under the media authority so that the insert below and the
        // album's query reach the same in-process provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File picture = new File(app.getFilesDir(), "cover.png");
        // The 300x400 source is larger than the 150x100 cover on both sides, so the crop has to
        // shrink or cut it before the size check at the end can pass.
        Bitmap source = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, picture.getAbsolutePath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // Registered before any screen opens so that the event the album posts when it finishes is
        // not missed.
        EventBus.getDefault().register(this);

        Intent open = new Intent(app, CoverAlbumActivity.class).putExtra("width", 150).putExtra("height", 100);
        CoverAlbumActivity album = Robolectric.buildActivity(CoverAlbumActivity.class, open).setup().visible().get();
        RecyclerView list = album.findViewById(R.id.album_media_list);
        // The album loads its rows off the main thread. Only one row was inserted, so one child
        // means the load is done.
        await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult cropAsked = shadowOf(album).getNextStartedActivityForResult();
        // The album asks for the crop with request code 1. The same intent is reused below to
        // build the crop screen.
        assertEquals(1, cropAsked.requestCode);

        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropAsked.intent).setup().visible().get();
        // Confirming before the picture is decoded into the view would give the crop nothing to
        // cut, so the test waits for a drawable first.
        await(() -> ((ImageView) crop.findViewById(R.id.src_pic)).getDrawable() != null);
        crop.findViewById(R.id.common_title_right).performClick();
        await(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Robolectric does not pass results between activities by itself. This hands the crop's
        // result intent to the album's result handling, which should post the cover event and
        // finish.
        shadowOf(album).receiveResult(cropAsked.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        assertTrue(album.isFinishing());
        assertNotNull(finished);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is decoded, which is enough to read the stored cover's width and height.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(finished.mFilePath, bounds);
        assertEquals(150, bounds.outWidth);
        assertEquals(100, bounds.outHeight);
        EventBus.getDefault().unregister(this);
    }
}
