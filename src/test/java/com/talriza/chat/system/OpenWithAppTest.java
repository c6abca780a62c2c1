/*
 * Tests content opened or shared from other apps. An entry activity takes the system intent,
 * forwards it to LaunchActivity with a launch type and extras, and finishes. launch then runs
 * LaunchActivity on that intent and collects the screens it opens. The image test first downloads
 * an MV template, follows the hand-off into MvMakeActivity, and waits for its view model to fill
 * the picture slot. The video test clicks Edit in the player and looks for the trim screen. The
 * StubServer is started for the app's requests; its handle is not kept.
 */
package com.talriza.chat.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.create.mv.service.IMvService;
import com.lannetro.common.me.bean.MvDetailInfo;
import com.lannetro.create.mv.service.MvServiceTest;
import com.lannetro.lite.R;
import com.lannetro.stub.server.StubServer;
import com.talriza.chat.camera.mv.MvMakeActivity;
import com.talriza.chat.camera.mv.viewmodel.MvMakeViewModel;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.system.image.SystemImageUI;
import com.talriza.chat.system.player.SystemVideoPlayerUI;
import com.talriza.chat.ui.activity.LaunchActivity;

import org.junit.BeforeClass;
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

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Writes three bytes under the app's cache dir. They are not a real video; only the file's URI
     * matters to the test.
     */
    private static File file(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** Runs the launcher with the hand-off as a later launch, and gives the first two screens it opens. */
    private static java.util.List<Intent> launch(Intent handOff) throws InterruptedException {
        com.lannetro.home.sp.ProcessSpRepo.INSTANCE.setFirstLaunch(false);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LaunchActivity.class, handOff).setup();
        java.util.List<Intent> opened = new java.util.ArrayList<>();
        // Up to 200 rounds, each idling the main looper and sleeping 25 ms when nothing new was
        // started, which is at most about 5 seconds. It stops at two screens, and fewer come back
        // if time runs out.
        for (int i = 0; i < 200 && opened.size() < 2; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            // Intents with no component are skipped, so only launches of a named screen count.
            if (started != null && started.getComponent() != null) {
                opened.add(started);
            } else {
                Thread.sleep(25);
            }
        }
        return opened;
    }

    private static Intent screen(java.util.List<Intent> opened, String name) {
        // Returns null when no collected intent targets the class, so a missing screen fails at
        // the caller.
        return opened.stream().filter(i -> name.equals(i.getComponent().getClassName())).findFirst().orElse(null);
    }

    // An image shared to the app reaches the start screen, which opens the MV maker with the
    // device's template and the picture in its first slot.
    @Test
    public void sharedImageGoesToTheStartScreen() throws Exception {
        // The template id is compared later with the one the maker receives.
        MvDetailInfo template = MvServiceTest.downloadTemplate((IMvService) ARouter.getInstance().build("/create/mv/service").navigation());
        // With storage permission the shared file is used where it is; without it, a copy is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        // A real 60x80 JPEG, since the picture is decoded on its way into the slot.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        SystemImageUI activity = Robolectric.buildActivity(SystemImageUI.class, share).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        // The image hand-off carries launch type 3, its source tag, and the file's absolute path
        // as extras.
        assertEquals(3, next.getIntExtra("intent_launch_type", 0));
        assertEquals("play_mv_share_image", next.getStringExtra("camera_from"));
        assertEquals(image.getAbsolutePath(), next.getStringExtra("key_default_image"));
        assertTrue(activity.isFinishing());
        // the start screen opens home and, over it, the MV maker with the template and the picture
        Intent maker = screen(launch(next), MvMakeActivity.class.getName());
        // The picked screen is the collected intent whose class is MvMakeActivity; its mvInfo
        // extra must hold the downloaded template.
        assertEquals(template.getMv_id(), ((MvDetailInfo) maker.getSerializableExtra("mvInfo")).getMv_id());
        // The maker is built from that forwarded intent, and the view model is taken from the
        // activity's own ViewModel store.
        MvMakeViewModel slots = new ViewModelProvider(Robolectric.buildActivity(MvMakeActivity.class, maker).setup().get())
                .get(MvMakeViewModel.class);
        // Waits up to 400 rounds of 25 ms, about 10 seconds, for the image list to be filled.
        for (int i = 0; i < 400 && (slots.getImageListData().getValue() == null || slots.getImageListData().getValue().isEmpty()); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The template has one slot, and the shared picture fills it.
        assertEquals(1, slots.getSlotCount());
        assertEquals(1, slots.getImageListData().getValue().size());
    }

    // A video opened with the app plays; Edit hands it to the start screen.
    @Test
    public void openedVideoIsHandedOnForEditing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permission is granted as in the image test, so the file is used where it is.
        shadowOf(app).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        Uri video = Uri.fromFile(file("clip.mp4"));
        SystemVideoPlayerUI activity = Robolectric.buildActivity(SystemVideoPlayerUI.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(video, "video/mp4")).setup().get();

        // Edit is clicked at once; playback is not waited for.
        activity.findViewById(R.id.btn_edit).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("intent_launch_type", 0));
        // Unlike the image path, the video hand-off carries launch type 2 and the Uri itself, not
        // a file path.
        assertEquals(video, next.getParcelableExtra("intent_data_url"));
        // the start screen opens home and, over it, the trim screen with the video
        assertNotNull(screen(launch(next), "com.talriza.chat.camera.recorder.activity.crop.SpeedVideoCropActivity"));
    }
}
