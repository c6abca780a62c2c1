/*
 * Drives the album video player from route to trim screen under Robolectric. A five-second clip is
 * routed to the player with ARouter, and the intent it started is built into a live activity.
 * Clicking the use button must then start the trim activity with that clip's path. Storage
 * permission is granted on the application shadow first. The main looper is idled after setup and
 * after the click so that posted work has run before intents are read.
 */
package com.talriza.chat.system.player.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.lite.R;
import com.talriza.chat.base.beans.MediaInfo;
import com.talriza.chat.camera.recorder.activity.crop.SpeedVideoCropActivity;
import com.talriza.chat.common.permission.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoPlayActivityTest {

    // The album player's "use" hands a clip of three seconds or more to the trim screen.
    @Test
    public void useHandsTheVideoToTheTrimScreen() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        MediaInfo clip = new MediaInfo();
        clip.filePath = new File(app.getFilesDir(), "clip.mp4").getAbsolutePath();
        // 5000 sits above the three-second floor named in the method's comment. The file at
        // filePath is never created, so the player only has to pass the path on.
        clip.duration = 5000;
        ArrayList<MediaInfo> album = new ArrayList<>();
        album.add(clip);
        ARouter.getInstance().build("/main/local_play").withParcelableArrayList("local_video_list", album).navigation();
        // ARouter's navigation starts the activity from the application context, so the intent is
        // read back from the application shadow, extras included, instead of being built by hand.
        Intent open = shadowOf(app).getNextStartedActivity();
        LocalVideoPlayActivity player = Robolectric.buildActivity(LocalVideoPlayActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        player.findViewById(R.id.album_player_use).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent trim = shadowOf(app).getNextStartedActivity();
        assertEquals(SpeedVideoCropActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(clip.filePath, trim.getStringExtra("video_path"));
    }
}
