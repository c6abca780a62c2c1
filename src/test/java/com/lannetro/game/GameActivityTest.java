/*
 * Covers the game list screen against the stub server, where published games sit as a list under
 * "games". Each test builds its list, opens the screen through the router and builds the activity
 * from the started intent. It then lays out the RecyclerView to read or tap its rows. One test
 * opens the list twice and checks for duplicates. The other taps a game whose zip the server
 * serves and checks the web page intent that results. Clearing the list before each test keeps the
 * games of one test out of the other, because the server is shared.
 */
package com.lannetro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.lite.R;
import com.lannetro.stub.server.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /**
     * Removes the whole list, so the next publishGame starts a fresh one.
     */
    @Before
    public void noGames() {
        server.state.extra.remove("games");
    }

    /**
     * A zip with one entry, index.html, which is the file the opened page must point to.
     */
    private static byte[] gameZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<html><body>2048</body></html>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Appends to the server's list, so games are served in the order they were published; zip_md5
     * becomes "md5-" plus the id, for example "md5-41".
     */
    @SuppressWarnings("unchecked")
    private static void publishGame(int id, String name, String zipUrl) {
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("game_id", id);
        game.put("name", name);
        game.put("zip_url", zipUrl);
        game.put("zip_md5", "md5-" + id);
        ((List<Map<String, Object>>) server.state.extra.computeIfAbsent("games", k -> new ArrayList<>())).add(game);
    }

    /**
     * Same polling as the status helper: it checks the condition, fails after 20 s, runs the main
     * looper and sleeps 10 ms.
     */
    private static void await(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first game row the list shows, after laying it out; null while there is none. */
    private static View gameItem(RecyclerView list) {
        // Measuring and laying out at 480×800 makes the list create its visible rows; before that
        // getChildCount is 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Rows are recognised by their game_name view, so other children of the list are
            // skipped.
            if (child.findViewById(R.id.game_name) != null) {
                return child;
            }
        }
        return null;
    }

    /** The game list opened by its route. */
    private static GameActivity openList() {
        // Navigation only starts an activity, so the started intent is taken and used to build the
        // real screen.
        ARouter.getInstance().build("/game/game_list").navigation();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(GameActivity.class, open).setup().get();
    }

    private static List<String> names(RecyclerView list) {
        // Called for its layout step, so the children read below are current.
        gameItem(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView name = list.getChildAt(i).findViewById(R.id.game_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    // On a second visit the server's page, with a new game, replaces the games kept from the
    // first: each game is listed once.
    @Test
    public void secondVisitListsEachGameOnce() {
        publishGame(51, "Chess", "https://games.example/51.zip");
        publishGame(52, "Sudoku", "https://games.example/52.zip");
        RecyclerView first = openList().findViewById(R.id.recycler_view);
        // Waits until the first visit shows exactly these two games, in the order they were
        // published.
        await(() -> names(first).equals(Arrays.asList("Chess", "Sudoku")));

        // The server's list now holds three games.
        publishGame(53, "Go", "https://games.example/53.zip");
        RecyclerView list = openList().findViewById(R.id.recycler_view);
        await(() -> names(list).contains("Go"));
        // Exact equality proves that the games kept from the first visit were not listed a second
        // time.
        assertEquals(Arrays.asList("Chess", "Sudoku", "Go"), names(list));
    }

    // The game list comes from the server; a tapped game's zip downloads, unzips, and its
    // index.html opens in the app's web page.
    @Test
    public void tappedGameDownloadsUnzipsAndOpens() throws IOException {
        // storeFile returns the URL the app will download the zip from.
        publishGame(41, "2048", server.state.storeFile("g41.zip", "application/zip", gameZip()));
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/game/game_list").navigation();
        Intent open = shadowOf(app).getNextStartedActivity();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, open).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A one-slot array lets the lambda keep the row it found.
        View[] item = new View[1];
        await(() -> (item[0] = gameItem(list)) != null);
        item[0].performClick();

        Intent[] web = new Intent[1];
        // Downloading and unzipping run asynchronously, so the test waits for the web page's start
        // intent.
        await(() -> (web[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.talriza.chat.ui.activity.WebViewActivity", web[0].getComponent().getClassName());
        String url = web[0].getStringExtra("bannerhtmlurl");
        assertTrue(url, url.startsWith("file:") && url.endsWith("index.html"));
        // Removing the "file:" prefix leaves a path on disk, which must be the unzipped
        // index.html.
        assertTrue(new File(url.substring("file:".length())).isFile());
        // The game id goes into the intent as the text "41", not as a number.
        assertEquals("41", web[0].getStringExtra("game_id"));
    }
}
