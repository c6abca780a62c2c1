package com.talriza.chat.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.lannetro.lite.R;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.system.image.SystemImageUI;
import com.talriza.chat.system.player.SystemVideoPlayerUI;
import com.talriza.chat.ui.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class OpenWithAppTest {

    private static File file(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** Runs the launcher with the hand-off as a later launch, and gives the first two screens it opens. */
    private static java.util.List<String> launch(Intent handOff) throws InterruptedException {
        com.lannetro.home.sp.ProcessSpRepo.INSTANCE.setFirstLaunch(false);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LaunchActivity.class, handOff).setup();
        java.util.List<String> opened = new java.util.ArrayList<>();
        for (int i = 0; i < 200 && opened.size() < 2; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                opened.add(started.getComponent().getClassName());
            } else {
                Thread.sleep(25);
            }
        }
        return opened;
    }

    // An image shared to the app reaches the start screen as an MV picture to use.
    @Test
    public void sharedImageGoesToTheStartScreen() throws Exception {
        // With storage permission the shared file is used where it is; without it, a copy is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        File image = file("shared.jpg");
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        SystemImageUI activity = Robolectric.buildActivity(SystemImageUI.class, share).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("intent_launch_type", 0));
        assertEquals("play_mv_share_image", next.getStringExtra("camera_from"));
        assertEquals(image.getAbsolutePath(), next.getStringExtra("key_default_image"));
        assertTrue(activity.isFinishing());
        // the start screen opens home and, over it, the MV maker with the picture
        assertTrue(launch(next).contains("com.talriza.chat.camera.mv.MvMakeActivity"));
    }

    // A video opened with the app plays; Edit hands it to the start screen.
    @Test
    public void openedVideoIsHandedOnForEditing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        Uri video = Uri.fromFile(file("clip.mp4"));
        SystemVideoPlayerUI activity = Robolectric.buildActivity(SystemVideoPlayerUI.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(video, "video/mp4")).setup().get();

        activity.findViewById(R.id.btn_edit).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("intent_launch_type", 0));
        assertEquals(video, next.getParcelableExtra("intent_data_url"));
        // the start screen opens home and, over it, the trim screen with the video
        assertTrue(launch(next).contains("com.talriza.chat.camera.recorder.activity.crop.SpeedVideoCropActivity"));
    }
}
