/*
 * Runs the picture crop screen under Robolectric from start to result. A 300x400 blue PNG is
 * written to the cache, and ImageCropActivity.start is called from a plain host activity. The
 * intent that call started is built into a visible crop activity. The test waits for the picture
 * to appear, clicks the title's right button and waits for the screen to finish. It then checks
 * for RESULT_OK and that the returned file decodes to 1080x1920.
 */
package com.talriza.chat.ui.activity.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.lannetro.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {

    // A picked picture, cut in the crop screen, becomes a file of exactly the asked size, also when
    // that is larger than the screen (an MV slot of 1080x1920), where the frame shown is shrunk.
    @Test
    public void cropMakesAFileOfTheAskedSize() throws IOException {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap source = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        // 12 is passed as it stands. 1080x1920 is the asked output size, larger than the 300x400
        // source, so the result must be scaled up to match.
        ImageCropActivity.start(picker, Uri.fromFile(picture), 12, 1080, 1920);
        Intent open = shadowOf(picker).getNextStartedActivity();

        // visible() attaches the window so the views are measured and laid out before anything is
        // cropped.
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, open).setup().visible().get();
        // Waits at most 100 steps of 50 ms, five seconds of looper time, for the picture to load
        // into src_pic.
        for (int i = 0; i < 100 && ((android.widget.ImageView) crop.findViewById(R.id.src_pic)).getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.common_title_right).performClick();
        // Same bound of five seconds, this time waiting for the crop to be saved and the screen to
        // finish.
        for (int i = 0; i < 100 && !crop.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        File cropped = new File(result.getData().getPath());
        assertTrue(cropped.isFile());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile reads only the header: it returns null and fills
        // outWidth and outHeight.
        BitmapFactory.decodeFile(cropped.getPath(), bounds);
        assertEquals(1080, bounds.outWidth);
        assertEquals(1920, bounds.outHeight);
    }
}
