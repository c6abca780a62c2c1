/*
 * Drives the sticker pack list and details screens against a stub server whose packs are built by
 * pack(). Each test clears the server state, adds two packs, opens the list through its route and
 * polls the main looper until rows are laid out. It then clicks through to the WhatsApp enable
 * intent and queries the content provider named by that intent's authority extra to check what it
 * serves. waitFor and layout exist because loading is asynchronous and a RecyclerView binds no
 * rows until it is measured and laid out.
 */
package com.lannetro.whatsappsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.stub.server.StickerEndpoints;
import com.lannetro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StickerPackListActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * Builds one pack in the server's map form: pack metadata, a list of three stickers 01.webp to
     * 03.webp with one emoji each, and a "files" map from file name to bytes. That map holds the
     * tray image plus the same sticker bytes for every sticker file. LinkedHashMap keeps insertion
     * order, so the stickers and files are iterated in the order added here.
     */
    private static Map<String, Object> pack(String identifier, String name, byte[] sticker) {
        Map<String, Object> pack = new LinkedHashMap<>();
        pack.put("identifier", identifier);
        pack.put("name", name);
        pack.put("publisher", "Lannetro");
        pack.put("tray_image_file", "tray.png");
        pack.put("image_data_version", "1");
        pack.put("animated_sticker_pack", false);
        List<Map<String, Object>> stickers = new ArrayList<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("tray.png", "tray".getBytes(StandardCharsets.UTF_8));
        for (String file : Arrays.asList("01.webp", "02.webp", "03.webp")) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("image_file", file);
            s.put("emojis", Collections.singletonList("😺"));
            stickers.add(s);
            files.put(file, sticker);
        }
        pack.put("stickers", stickers);
        pack.put("files", files);
        return pack;
    }

    /**
     * Polls the condition for up to 20 seconds. Each round advances the paused main looper by 50
     * ms so posted and delayed work runs, then sleeps 10 ms so background threads can progress.
     * The last result is kept in met, so the assert uses the check made by the loop instead of
     * calling the condition again.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", met);
    }

    /**
     * Measures the list at exactly 1080 by 1920 and lays it out so it binds view holders for
     * on-screen positions; without a layout pass findViewHolderForAdapterPosition returns null.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Opens the list by its route and waits for the server's two packs to show. */
    private static StickerPackListActivity openList() throws InterruptedException {
        ARouter.getInstance().build("/wasticker/list").navigation();
        // No context is given to navigation, so the start is recorded on the application's shadow.
        // Robolectric only records the intent, so the activity is then built from it.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StickerPackListActivity.class.getName(), open.getComponent().getClassName());
        StickerPackListActivity activity = Robolectric.buildActivity(StickerPackListActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A holder at position 1 means both packs are bound; the list is laid out again on every
        // poll because its data may arrive between polls.
        waitFor(() -> {
            layout(list);
            return list.findViewHolderForAdapterPosition(1) != null;
        });
        return activity;
    }

    /**
     * The list opened by its route shows the server's packs; "add" downloads the pack, asks
     * WhatsApp to enable it, and the app's sticker provider then serves the pack to WhatsApp.
     */
    @Test
    public void addDownloadsPackAndHandsItToWhatsApp() throws Exception {
        // Drops packs left by other tests so the list holds exactly these two, Cats first.
        server.state.clear();
        byte[] sticker = "cat sticker".getBytes(StandardCharsets.UTF_8);
        StickerEndpoints.packs(server.state).add(pack("cats", "Cats", sticker));
        StickerEndpoints.packs(server.state).add(pack("dogs", "Dogs", sticker));

        StickerPackListActivity activity = openList();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Cats", ((TextView) first.findViewById(R.id.sticker_pack_title)).getText().toString());
        assertEquals("Dogs", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.sticker_pack_title)).getText().toString());

        // The add button starts work that ends in an activity start from this activity, so the
        // wait reads this activity's shadow.
        first.findViewById(R.id.sticker_pack_add).performClick();
        Intent[] enable = new Intent[1];
        // The one-slot array lets the lambda hand out the intent it took; getNextStartedActivity
        // removes the intent from the queue, so it cannot be read a second time.
        waitFor(() -> (enable[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable[0].getAction());
        assertEquals("cats", enable[0].getStringExtra("sticker_pack_id"));
        // The authority is taken from the intent rather than written into the test, so the queries
        // below reach the provider the app named to WhatsApp.
        String authority = enable[0].getStringExtra("sticker_pack_authority");

        try (Cursor metadata = activity.getContentResolver().query(
                Uri.parse("content://" + authority + "/metadata/cats"), null, null, null, null)) {
            assertNotNull(metadata);
            assertTrue(metadata.moveToFirst());
            assertEquals("Cats", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("tray.png", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        try (Cursor stickers = activity.getContentResolver().query(
                Uri.parse("content://" + authority + "/stickers/cats"), null, null, null, null)) {
            // Three rows, one per sticker built by pack().
            assertEquals(3, stickers.getCount());
        }
    }

    /**
     * A pack's details (opened from its row) put a tapped sticker, even the last, at the front of
     * the user's own pack, padded to three, and ask WhatsApp to take that pack.
     */
    @Test
    public void detailsAddLastStickerToOwnPack() throws Exception {
        server.state.clear();
        // Each pack gets different one-byte sticker data.
        StickerEndpoints.packs(server.state).add(pack("cats", "Cats", new byte[]{1}));
        StickerEndpoints.packs(server.state).add(pack("dogs", "Dogs", new byte[]{2}));
        StickerPackListActivity listActivity = openList();
        RecyclerView list = listActivity.findViewById(R.id.recycler_view);
        // Row 0 is Cats; its click starts the details screen from the list activity, so the intent
        // is read from that activity's shadow.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(listActivity).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), open.getComponent().getClassName());

        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, open).setup().get();
        RecyclerView grid = details.findViewById(R.id.sticker_list);
        // Position 2 is the third and last sticker, 03.webp.
        waitFor(() -> {
            layout(grid);
            return grid.findViewHolderForAdapterPosition(2) != null;
        });
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping a sticker opens a confirmation dialog; the positive button goes on with the add.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] enable = new Intent[1];
        waitFor(() -> (enable[0] = shadowOf(details).getNextStartedActivity()) != null);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable[0].getAction());
        // The id is the user's own pack, not "cats", so the query below reads that pack.
        String own = enable[0].getStringExtra("sticker_pack_id");

        List<String> files = new ArrayList<>();
        try (Cursor stickers = details.getContentResolver().query(Uri.parse("content://"
                + enable[0].getStringExtra("sticker_pack_authority") + "/stickers/" + own), null, null, null, null)) {
            while (stickers.moveToNext()) {
                files.add(stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            }
        }
        // Rows are read in cursor order, so the check covers both place and filler: the tapped
        // 03.webp first, then two empty.webp entries.
        assertEquals(Arrays.asList("03.webp", "empty.webp", "empty.webp"), files);
    }
}
