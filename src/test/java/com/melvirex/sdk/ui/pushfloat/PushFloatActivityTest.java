/*
 * Follows a float-style push from broadcast to screen. The test writes a cover PNG to the cache,
 * sets up a plain activity and sends a PushManager broadcast whose JSON names that cover. It polls
 * until PushFloatActivity is started, builds the card and checks its title and cover pixels. It
 * taps the card while a subscriber records PushFloatClickEvents and checks the VIEW intent for the
 * deep link. Last it resolves that intent to LaunchActivity and runs it, expecting home and the
 * player for video v5.
 */
package com.melvirex.sdk.ui.pushfloat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.lannetro.home.HomeTabActivity;
import com.lannetro.home.sp.ProcessSpRepo;
import com.lannetro.lite.R;
import com.melvirex.sdk.ui.pushfloat.event.PushFloatClickEvent;
import com.talriza.chat.ui.activity.LaunchActivity;
import com.talriza.chat.ui.activity.home.PlayVideoListActivity;
import com.transsion.push.PushManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushFloatActivityTest {
    /**
     * Registered on the default EventBus only around the tap; each event's type is added in
     * arrival order.
     */
    public static class Clicks {
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void onClick(PushFloatClickEvent event) {
            types.add(event.getType());
        }
    }

    /**
     * A float push while the app is in front opens the card half a second after its cover has loaded;
     * tapping it reports the tap and opens the deep link's screen.
     */
    @Test
    public void cardOpensItsLink() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File cover = new File(app.getCacheDir(), "cover.png");
        // A solid green 48 by 48 bitmap saved as PNG; finding green at pixel (0, 0) of the shown
        // cover proves the card loaded this file.
        Bitmap green = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A resumed plain Activity stands for the app being in front when the broadcast arrives.
        Robolectric.buildActivity(Activity.class).setup();
        // The push's JSON goes in EXTRA_PUSH_DATA, and its image is the cover's file Uri.
        app.sendBroadcast(new Intent(PushManager.ACTION_PUSH_RECEIVED).putExtra("EXTRA_PUSH_DATA", "{\"title\":\"Daily pick\","
                + "\"desc\":\"Your friends posted\",\"deeplink\":\"lannetro://open/player?videoid=v5\",\"style\":\"float\","
                + "\"image\":\"" + Uri.fromFile(cover) + "\"}"));
        Intent start = null;
        // Each round advances the main looper 100 ms, so the half-second delay after the cover
        // loads can pass; up to 200 rounds are tried.
        for (int i = 0; i < 200 && start == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
            start = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(PushFloatActivity.class.getName(), start.getComponent().getClassName());

        PushFloatActivity card = Robolectric.buildActivity(PushFloatActivity.class, start).setup().get();
        assertEquals("Daily pick", ((TextView) card.findViewById(R.id.tv_theme_title)).getText().toString());
        // The cast expects the cover view to hold a BitmapDrawable, whose bitmap is then read.
        Bitmap shown = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_content_cover)).getDrawable()).getBitmap();
        assertEquals(Color.GREEN, shown.getPixel(0, 0));
        Clicks clicks = new Clicks();
        EventBus.getDefault().register(clicks);
        try {
            // The tap is in try so the subscriber is unregistered even if it throws, which keeps
            // it off the shared default bus for later tests.
            card.findViewById(R.id.rl_push_layer).performClick();
        } finally {
            EventBus.getDefault().unregister(clicks);
        }
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("lannetro://open/player?videoid=v5", open.getDataString());
        assertEquals("1", clicks.types.get(0));
        // The card finishes itself after the tap.
        assertTrue(card.isFinishing());

        // The link reaches the app's launcher, which opens home and then the link's screen.
        ResolveInfo target = app.getPackageManager().resolveActivity(open, PackageManager.MATCH_DEFAULT_ONLY);
        // Resolving with MATCH_DEFAULT_ONLY checks that a plain VIEW of this link lands on
        // LaunchActivity.
        assertEquals(LaunchActivity.class.getName(), target.activityInfo.name);
        ProcessSpRepo.INSTANCE.setFirstLaunch(false);
        Robolectric.buildActivity(LaunchActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric returns the latest start first, so the player comes out before home, which
        // means home was started first.
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayVideoListActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("v5", player.getStringExtra("resource_creation_id"));
        assertEquals(HomeTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
