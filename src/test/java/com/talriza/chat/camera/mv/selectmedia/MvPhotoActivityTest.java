/*
 * Drives the MV photo picker against a MediaProvider registered under Robolectric and filled with
 * pictures written to the files dir. A bare activity starts the picker for a result so its intent
 * comes from createIntent. The crop screen is built from the intent the picker starts, and its
 * result is passed back through receiveResult. The first test also checks the picker's result: the
 * cropped file's aspect and the uncropped slot's path; the second runs without the effect-library
 * marker.
 */
package com.talriza.chat.camera.mv.selectmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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

import com.lannetro.lite.R;
import com.talriza.chat.camera.mv.bean.MvMediaConfig;
import com.android.providers.media.MediaProvider;
import com.talriza.chat.common.permission.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MvPhotoActivityTest {

    /**
     * Polls for up to 10 s, moving shadow looper time 50 ms per round so delayed posts run.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Asserting the last result makes a timeout fail instead of returning quietly.
        assertTrue(met);
    }

    /**
     * Writes a 300x400 PNG of one colour and inserts a row whose DATA column is its path, so the
     * picker's MediaStore query lists it.
     */
    private static File addPicture(Application app, String name, int color) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    /**
     * Every slot is 540x960; per the tests, crop 1 sends the picked picture through the crop
     * screen and crop 0 takes it as it is.
     */
    private static MvMediaConfig slot(int crop) {
        MvMediaConfig config = new MvMediaConfig();
        config.setW(540);
        config.setH(960);
        config.setCrop(crop);
        return config;
    }

    // A two-slot template: the first slot's picture is cropped in the MV crop screen, the second
    // is taken as it is; the picker hands both back, the first as a new cropped file.
    @Test
    public void picksAndCropsPicturesForTheSlots() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Storage permissions are granted before the picker loads the album.
        shadowOf(app).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File first = addPicture(app, "first.png", Color.BLUE);
        File second = addPicture(app, "second.png", Color.RED);
        // the effect libraries are already on the device
        File soDir = new File(app.getFilesDir(), "dynamicso");
        soDir.mkdirs();
        // The .installed marker inside dynamicso is what makes the effect libraries count as
        // present; the second test leaves it out.
        new File(soDir, ".installed").createNewFile();

        Activity maker = Robolectric.buildActivity(Activity.class).setup().get();
        maker.startActivityForResult(MvPhotoActivity.createIntent(maker, Arrays.asList(slot(1), slot(0)), 0), 7);
        Intent open = shadowOf(maker).getNextStartedActivity();
        MvPhotoActivity picker = Robolectric.buildActivity(MvPhotoActivity.class, open).setup().visible().get();
        RecyclerView grid = picker.findViewById(R.id.image_grid);
        // Two grid children means both inserted pictures were listed.
        await(() -> grid.getChildCount() == 2);

        grid.getChildAt(0).performClick();
        Intent cropIntent = shadowOf(picker).getNextStartedActivity();
        assertEquals(MvImageCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        MvImageCropActivity crop = Robolectric.buildActivity(MvImageCropActivity.class, cropIntent).setup().visible().get();
        // The crop is confirmed only after the source picture is shown.
        await(() -> ((ImageView) crop.findViewById(R.id.src_pic)).getDrawable() != null);
        crop.findViewById(R.id.common_title_right).performClick();
        await(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop screen's own result intent is handed to the picker, just as the system would
        // return it.
        shadowOf(picker).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The grid is awaited again because the picker may rebind it after the crop result.
        await(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.pick_photo_next).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<MvMediaConfig> slots = (ArrayList<MvMediaConfig>) shadowOf(picker).getResultIntent()
                .getSerializableExtra("key_camera_mv_select_img_data");
        File cropped = new File(slots.get(0).getMediaInfo().filePath);
        // The crop is saved as a new file rather than written over the source.
        assertNotEquals(first.getPath(), cropped.getPath());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getPath(), bounds);
        assertTrue(bounds.outWidth > 0);
        // 540/960 is 0.5625; the 300x400 source is 0.75, so a ratio within 0.02 of 0.5625 shows
        // the slot's aspect was applied.
        assertEquals(540f / 960f, bounds.outWidth / (float) bounds.outHeight, 0.02f);
        // The crop-0 slot keeps the original file path.
        assertEquals(second.getPath(), slots.get(1).getMediaInfo().filePath);
    }

    // Before the effect libraries were ever fetched, a picture is still cropped for its slot.
    @Test
    public void cropsWithoutTheEffectLibraries() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        addPicture(app, "only.png", Color.BLUE);

        Activity maker = Robolectric.buildActivity(Activity.class).setup().get();
        // A single crop-1 slot with no .installed marker written by this test.
        maker.startActivityForResult(MvPhotoActivity.createIntent(maker, Arrays.asList(slot(1)), 0), 7);
        MvPhotoActivity picker = Robolectric.buildActivity(MvPhotoActivity.class, shadowOf(maker).getNextStartedActivity()).setup().visible().get();
        RecyclerView grid = picker.findViewById(R.id.image_grid);
        await(() -> grid.getChildCount() == 1);

        grid.getChildAt(0).performClick();
        Intent cropIntent = shadowOf(picker).getNextStartedActivity();
        MvImageCropActivity crop = Robolectric.buildActivity(MvImageCropActivity.class, cropIntent).setup().visible().get();
        await(() -> ((ImageView) crop.findViewById(R.id.src_pic)).getDrawable() != null);
        crop.findViewById(R.id.common_title_right).performClick();
        await(crop::isFinishing);
        // Success here means cropping does not wait on the effect libraries.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }
}
