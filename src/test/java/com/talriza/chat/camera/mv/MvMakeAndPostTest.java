/*
 * Runs the music-video flow end to end against a stub server started once for the class. A linked
 * template is fetched onto the device, the maker's slots are filled through picker results, and
 * the post screen composes, uploads, shares and records the post. Asynchronous downloads, services
 * and database writes are awaited by polling conditions while the main looper idles. The second
 * test signs in only once the home screen is up and hands a prepared video to onComposeSuccess in
 * place of the recorder; the third checks the picker's crop size across recreation.
 */
package com.talriza.chat.camera.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galviza.recommend.fragment.RecommendFragment;
import com.galviza.recommend.fragment.RecommendItemFragment;
import com.lannetro.common.create.mv.service.IMvService;
import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.common.me.bean.MvDetailInfo;
import com.lannetro.create.mv.service.MvServiceTest;
import com.lannetro.home.HomeTabActivity;
import com.lannetro.home.sp.ProcessSpRepo;
import com.lannetro.lite.R;
import com.lannetro.stub.server.CameraEndpoints;
import com.lannetro.stub.server.StubServer;
import com.lannetro.stub.server.StubState;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.base.beans.MediaInfo;
import com.talriza.chat.data.FileTransportIntentService;
import com.talriza.chat.ui.activity.LaunchActivity;
import com.talriza.chat.ui.activity.image.ImageSelectActivity;
import com.talriza.chat.ui.activity.image.bean.ImageInfo;
import com.talriza.chat.ui.activity.image.ui.viewmodel.ImageSelectViewModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MvMakeAndPostTest {
    /**
     * Shared by every test; its state holds the templates, accounts and creations the asserts
     * read.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * Polls for up to 30 s of wall time, idling the main looper between checks so posted work
     * runs.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            // The deadline is checked before each idle, so a stuck condition fails the test with
            // "timed out" instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The next screen that was opened of the given class, waiting for it. */
    private static Intent opened(Class<?> screen) throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        Intent[] next = new Intent[1];
        // Each poll pops one started intent, and intents for other screens are dropped for good,
        // so a later call cannot see them.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null && screen.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    private static RecyclerView slots(Activity maker) {
        // May return null before the layout is in place, which the await conditions guard against.
        return maker.findViewById(R.id.mv_make_slots);
    }

    private static ImageView thumb(RecyclerView slots, int position) {
        // getChildAt only sees laid-out children, so callers measure and lay out the list before
        // reading tiles.
        return slots.getChildAt(position).findViewById(R.id.album_media_thumb);
    }

    // A link or push that names a template's mv_id opens /main/make_mv with it, which fetches and
    // unpacks the template onto the device. The create tab's "Make a music video" then opens the
    // maker with the device's template; each of its two slots is a square tile of the placeholder
    // colour until a picked and cropped picture fills it, and "next" opens /main/post_mv, which runs the MV
    // engine over them to its result (here: no GL, so the failure toast).
    @Test
    public void templateFromALinkIsMadeFromTheCreateTab() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File work = new File(app.getCacheDir(), "template-src");
        // The zip is built with 2 slots, which is the item count awaited below; the returned id is
        // the mv_id the link carries.
        String id = CameraEndpoints.addTemplate(server.state, "Blue", MvServiceTest.templateZip(work, 2));
        ProcessSpRepo.INSTANCE.setFirstLaunch(false);
        // The link is handed to the launch screen; the maker it starts is caught with opened(...)
        // and built from that intent.
        Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("lannetro://open/main/make_mv?mv_id=" + id))).setup();
        MvMakeActivity linked = Robolectric.buildActivity(MvMakeActivity.class, opened(MvMakeActivity.class)).setup().get();
        // Two items in the slot list means the template was fetched and unpacked before the create
        // tab asks for it.
        await(() -> slots(linked) != null && slots(linked).getAdapter() != null && slots(linked).getAdapter().getItemCount() == 2);

        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.findViewById(R.id.tabMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.create_make_mv).performClick();
        Intent makeIntent = opened(MvMakeActivity.class);
        // The maker intent carries the device's template as a serializable MvDetailInfo with the
        // same id as the linked one.
        assertEquals(id, ((MvDetailInfo) makeIntent.getSerializableExtra("mvInfo")).getMv_id());
        MvMakeActivity make = Robolectric.buildActivity(MvMakeActivity.class, makeIntent).setup().get();
        RecyclerView slots = slots(make);
        await(() -> slots.getAdapter() != null && slots.getAdapter().getItemCount() == 2);
        // A zero measure spec is UNSPECIFIED with size 0; the list is then laid out at 1000x200 so
        // its tiles exist and have sizes.
        slots.measure(0, 0);
        slots.layout(0, 0, 1000, 200);
        View tile = slots.getChildAt(1);
        assertEquals(tile.getHeight(), tile.getWidth());
        // Square and narrower than the 1000-pixel list, so a tile does not stretch across the full
        // width.
        assertTrue(tile.getWidth() < 1000);
        assertEquals(app.getColor(R.color.color_d9d9d9),
                ((ColorDrawable) tile.findViewById(R.id.album_media_thumb).getBackground()).getColor());
        tile.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent select = opened(ImageSelectActivity.class);
        // The slot asks the picker for a 270x480 crop, a 9:16 size.
        assertEquals(270, select.getIntExtra("cropWidth", 0));
        assertEquals(480, select.getIntExtra("cropHeight", 0));
        File picture = new File(work, "img_0.png");
        // receiveResult hands the maker the picker's answer directly, without running the picker;
        // the picture comes from the template's source folder.
        shadowOf(make).receiveResult(select, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // the picture shows in the second tile; the first keeps the placeholder until it is filled too
        await(() -> {
            slots.measure(0, 0);
            slots.layout(0, 0, 1000, 200);
            return thumb(slots, 1).getDrawable() != null;
        });
        assertNull(thumb(slots, 0).getDrawable());
        // The first slot is filled with the same picture, so both slots hold a picture before next
        // is tapped.
        slots.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(make).receiveResult(opened(ImageSelectActivity.class), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();

        make.findViewById(R.id.mv_make_next).performClick();
        Intent post = opened(MvPostActivity.class);
        @SuppressWarnings("unchecked")
        ArrayList<String> sources = (ArrayList<String>) post.getSerializableExtra("source_list");
        // source_list keeps the slot order; its first entry is the picture path.
        assertEquals(picture.getPath(), sources.get(0));

        // a low-memory device composes without the live (GLSurfaceView) preview
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);
        // With no GL available the compose fails, the screen finishes, and the latest toast must
        // be the compose-failed string.
        MvPostActivity compose = Robolectric.buildActivity(MvPostActivity.class, post).setup().get();
        await(compose::isFinishing);
        assertEquals(app.getString(R.string.camera_mv_compose_failed), ShadowToast.getTextOfLatestToast());
    }

    // A VIP's composed MV goes up as a creation; the post screen then shares the created video's
    // link, and on leaving writes the MV's post history, whose creation the home feed puts first.
    // Robolectric draws no GL, so its recorder ends in the EGL failure; the file a device's
    // recorder gives (here the template's own video) is handed to the screen's result call.
    @Test
    public void postedMvIsSharedRecordedAndTopsTheFeed() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The template is downloaded through the MV service resolved by its route path, so it is
        // on the device before the post screen opens.
        MvDetailInfo template = MvServiceTest.downloadTemplate(
                (IMvService) ARouter.getInstance().build("/create/mv/service").navigation());

        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        RecommendItemFragment[] feed = new RecommendItemFragment[1];
        // Waits for a feed fragment whose first create list is non-empty, so the later change of
        // its head is a real move.
        await(() -> (feed[0] = feed(home)) != null && !feed[0].getMAdapter().getCreateIds(0).isEmpty());
        // signed in as a VIP once the home screen is up (its start signs out a stored user)
        StubState.Account account = server.state.accountFor("mv-poster@example.com");
        AfUserInfo user = new AfUserInfo();
        user.setId(account.id);
        user.token = account.token;
        // userType 1 is what makes this user a VIP for the post screen.
        user.userType = 1;
        AccountManager.getInstance().setLoginUser(user);

        ARouter.getInstance().build("/main/post_mv").withSerializable("mvInfo", template)
                .withSerializable("source_list", new ArrayList<>(Collections.singletonList(template.getResPath() + "images/img_0.png")))
                .navigation(app);
        // The route navigation only queues a start; the screen is built from the intent
        // opened(...) catches.
        ActivityController<MvPostActivity> controller = Robolectric.buildActivity(MvPostActivity.class, opened(MvPostActivity.class)).setup();
        MvPostActivity screen = controller.get();
        File composed = new File(app.getCacheDir(), "composed.mp4");
        // A copy is used so the template's own merge.mp4 stays as it is.
        Files.copy(new File(template.getResPath(), "merge.mp4").toPath(), composed.toPath());
        // Robolectric's retriever reads nothing from the file, so rotation, duration, size and a
        // frame at time 0 are registered for its path.
        ShadowMediaMetadataRetriever.addMetadata(composed.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(composed.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(composed.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "540");
        ShadowMediaMetadataRetriever.addMetadata(composed.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "960");
        ShadowMediaMetadataRetriever.addFrame(composed.getPath(), 0, Bitmap.createBitmap(54, 96, Bitmap.Config.ARGB_8888));
        // Stands in for the recorder's success call; the second argument is null.
        screen.onComposeSuccess(composed.getPath(), null);

        // Robolectric does not run started services, so each poll runs a queued
        // FileTransportIntentService by hand; other queued services are popped and dropped.
        await(() -> {
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent().getClassName().equals(FileTransportIntentService.class.getName())) {
                Robolectric.buildIntentService(FileTransportIntentService.class, service).create().startCommand(0, 1);
            }
            // tv_fb becoming selected is the sign that the upload finished on the screen.
            return screen.findViewById(R.id.tv_fb).isSelected();
        });
        // Exactly one creation means the post went up once.
        assertEquals(1, server.state.creations.size());
        String creationId = server.state.creations.keySet().iterator().next();
        screen.findViewById(R.id.tv_more).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser wraps the share intent; its text must name the new creation's id as videoid
        // and end with the poster's userid.
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.contains("videoid=" + creationId + "&") && link.endsWith("userid=" + account.id));

        screen.onBackPressed();
        // The history is written on leaving, so back is followed by a pause before home is
        // expected.
        controller.pause();
        assertEquals(HomeTabActivity.class.getName(), opened(HomeTabActivity.class).getComponent().getClassName());
        await(() -> creationId.equals(history()));
        // The new creation must end up first in the feed's create list.
        await(() -> creationId.equals(feed[0].getMAdapter().getCreateIds(0).get(0)));
    }

    // A slot's picker recreated, as on a rotation, still crops at the slot's size.
    @Test
    public void pickerKeepsCropSizeOnRecreate() {
        Application app = ApplicationProvider.getApplicationContext();
        ActivityController<ImageSelectActivity> picker = Robolectric.buildActivity(ImageSelectActivity.class,
                new Intent(app, ImageSelectActivity.class).putExtra("cropWidth", 270).putExtra("cropHeight", 480)).setup();
        // The crop size must survive recreation, so it is read again from the recreated screen.
        picker.recreate();
        MediaInfo picture = new MediaInfo();
        picture.filePath = new File(app.getCacheDir(), "img_0.png").getPath();
        // Selecting through the view model skips the album grid and goes straight to starting the
        // crop screen.
        new ViewModelProvider(picker.get()).get(ImageSelectViewModel.class).selectImage(new ImageInfo(picture));
        Intent crop = shadowOf(picker.get()).getNextStartedActivity();
        assertEquals(270, crop.getIntExtra("cropWidth", 0));
        assertEquals(480, crop.getIntExtra("cropHeight", 0));
    }

    /**
     * Finds an added RecommendFragment whose child RecommendItemFragment already has an adapter;
     * returns null otherwise, so await keeps polling.
     */
    private static RecommendItemFragment feed(HomeTabActivity home) {
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof RecommendFragment && tab.isAdded()) {
                for (Fragment item : tab.getChildFragmentManager().getFragments()) {
                    if (item instanceof RecommendItemFragment && ((RecommendItemFragment) item).getMAdapter() != null) {
                        return (RecommendItemFragment) item;
                    }
                }
            }
        }
        return null;
    }

    /** The creation of the newest row of create.db's MV post history, or null. */
    private static String history() {
        // Reads the app's create.db file directly and read-only, so the check does not go through
        // the app's own database code.
        File file = ApplicationProvider.getApplicationContext().getDatabasePath("create.db");
        if (!file.exists()) {
            return null;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = db.rawQuery("SELECT creationId FROM MvPostHistory ORDER BY id DESC", null)) {
            return rows.moveToFirst() ? rows.getString(0) : null;
        } catch (android.database.sqlite.SQLiteException notYetMade) {
            return null;
        }
    }
}
