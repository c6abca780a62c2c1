/*
 * Drives a real LannetroEditor under Robolectric with two clips of 6000 and 4000 ms, feeding its
 * preview renderer the surface callbacks by hand and waiting for the prepared callback before each
 * test. Tests then edit the timeline (insert, split, reorder, speed, transitions, timed filters),
 * seek, grab a frame, swap the animated background and export, checking results mostly through the
 * exported JSON. waitFor polls while moving Robolectric's clock so playback and background work
 * advance, and tearDown destroys each editor.
 */
package com.galviza.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.galviza.Clip;
import com.galviza.IEditorListener;
import com.galviza.effect.bg.AbstractAnimBackgroud;
import com.galviza.effect.bg.AnimatedBackground;
import com.galviza.filter.AnimationFilter;
import com.galviza.filter.VideoFilter;
import com.galviza.view.LannetroFilterDoubleGLSurfaceView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LannetroEditorTest {
    /**
     * Counted down by the listener's onPlayPrepared; setUp blocks on it so no test starts before
     * playback is prepared.
     */
    private final CountDownLatch prepared = new CountDownLatch(1);
    private LannetroEditor editor;
    /**
     * Read from the view by reflection in setUp so tests can call onDrawFrame themselves.
     */
    private GLSurfaceView.Renderer renderer;

    /**
     * Every test clip is 720x1280; only id, source and duration vary.
     */
    private static Clip clip(int id, String source, long duration) {
        return new Clip.Builder().setId(id).setSource(source).setDuration(duration)
                .setWidth(720).setHeight(1280).build();
    }

    /**
     * The editor as its caller builds it: clips, a listener and the preview view. The view's GL
     * thread has no window here, so the test gives the renderer its surface callbacks.
     */
    @Before
    public void setUp() throws Exception {
        IEditorListener listener = new IEditorListener() {
            @Override public void onSeekCompleted() { }
            @Override public void onPlayPrepared() { prepared.countDown(); }
            @Override public void onTransitionStart(Clip fromClip, int transModel) { }
            @Override public void onTransitionEnd(Clip clip, int clipIndex) { }
            @Override public void onPlayEnd(int index) { }
            @Override public void onPlayError(int errorCode) { }
            @Override public void onPlayState(boolean playing) { }
            @Override public void onPlayStart(int index) { }
        };
        Application app = RuntimeEnvironment.getApplication();
        editor = new LannetroEditor(new Clip[]{clip(1, "/sdcard/a.mp4", 6000), clip(2, "/sdcard/b.mp4", 4000)}, app, listener);
        LannetroFilterDoubleGLSurfaceView view = new LannetroFilterDoubleGLSurfaceView(app);
        // init, like every edit call in these tests, is expected to return 0.
        assertEquals(0, editor.init(view));
        // Read from the view's mRenderer field by reflection.
        renderer = ReflectionHelpers.getField(view, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        // The GL arguments are null as no real context exists; the 1080x1920 size is what
        // previewGrabsTheDrawnFrame expects of the grabbed bitmap.
        renderer.onSurfaceChanged(null, 1080, 1920);
        // setUp fails if onPlayPrepared does not arrive within 10 seconds.
        assertTrue(prepared.await(10, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        // Each test builds its own editor in setUp, so each one is destroyed here.
        editor.onDestroy();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 10 s real-time limit; each pass moves Robolectric's clock 30 ms and sleeps 5 ms of
        // real time so the editor's other threads get to run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowSystemClock.advanceBy(Duration.ofMillis(30));
            Thread.sleep(5);
        }
    }

    @Test
    public void editsTimelineAndExportsIt() throws Exception {
        // 6000 + 4000.
        assertEquals(10000, editor.getDuration());
        // Inserting c at index 2 places it after b: 10000 + 3000.
        assertEquals(0, editor.addClip(clip(3, "/sdcard/c.mp4", 3000), 2));
        assertEquals(13000, editor.getDuration());

        // a, b, c -> a(0-2000), a(2000-6000), b, c -> c, a1, a2, b
        assertEquals(0, editor.addSplit(0, 2000));
        // After the split there are four clips and index 3 is c; moving it to 0 gives c, a1, a2,
        // b, so clips[2] is a2, starting 2000 into a.mp4 and lasting 4000.
        assertEquals(0, editor.moveClip(3, 0));
        Clip[] clips = editor.getAllClips();
        assertEquals("/sdcard/c.mp4", clips[0].getSource());
        assertEquals(2000, clips[2].getStartTime());
        assertEquals(4000, clips[2].getDuration());

        // Clip 1 is a1: 2000 ms of source at speed 2 plays in 1000 ms, so the total drops from
        // 13000 to 12000.
        assertEquals(0, editor.setSpeed(1, 2f));
        assertEquals(1000, editor.getClipPlayDuration(1));
        assertEquals(12000, editor.getDuration());

        // A 1000 ms transition from a2 into b overlaps them.
        assertEquals(0, editor.addTransitionFilter(2, "fade", 3, 1000));
        // Overlapping a2 and b by 1000 ms takes 1000 off the total and off b's own play time, 4000
        // to 3000.
        assertEquals(11000, editor.getDuration());
        assertEquals(3000, editor.getClipPlayDuration(3));

        VideoFilter animation = new AnimationFilter();
        animation.setIndex("shake");
        animation.setAnimation(4);
        // Start and end are play times on the whole timeline: 2500 to 3800 crosses from c, which
        // plays 0 to 3000, into a1.
        assertEquals(0, editor.addVideoFilterAtTime(animation, 2500, 3800));

        // 5000 of play time is 1000 into a2: 3000 of c and 1000 of a1 at double speed lie before it.
        assertEquals(0, editor.seek(5000));
        // Seeking completes on other threads, so the test polls; window index 2 is a2.
        waitFor(() -> editor.getCurrentWindowIndex() == 2 && editor.getCurrentPlayTime() == 5000);
        assertEquals(1000, editor.getCurrentPlayPosition());

        JsonObject json = JsonParser.parseString(editor.exportToJson()).getAsJsonObject();
        JsonArray exported = json.getAsJsonArray("clips");
        assertEquals(4, exported.size());
        // Clip 1, a1, keeps the speed set above.
        assertEquals(2.0, exported.get(1).getAsJsonObject().get("mPlaySpeed").getAsDouble(), 0);
        // The transition is stored on a2, the clip it leaves: it starts at 3000, a2's 4000 ms less
        // the 1000 ms overlap, names b's source as the clip it enters and carries the 3 passed in.
        JsonObject transition = exported.get(2).getAsJsonObject().getAsJsonArray("mVideoFilters").get(0).getAsJsonObject();
        assertEquals(3, transition.get("mTransition").getAsInt());
        assertEquals(3000, transition.get("mStartTime").getAsLong());
        assertEquals("/sdcard/b.mp4", transition.get("mTransitionFile").getAsString());
        // b, the clip entered, is marked as starting under a transition.
        assertTrue(exported.get(3).getAsJsonObject().get("mHeadHasTransition").getAsBoolean());
        // The animation spreads over c (2500 to its end) and a1 (from 0 for 800 of play time,
        // which at speed 2 is 1600 of source).
        JsonObject first = exported.get(0).getAsJsonObject().getAsJsonArray("mVideoFilters").get(0).getAsJsonObject();
        assertEquals(2500, first.get("mStartTime").getAsLong());
        assertEquals(500, first.get("mDuration").getAsLong());
        JsonObject second = exported.get(1).getAsJsonObject().getAsJsonArray("mVideoFilters").get(0).getAsJsonObject();
        assertEquals(0, second.get("mStartTime").getAsLong());
        assertEquals(1600, second.get("mDuration").getAsLong());
    }

    @Test
    public void splitKeepsEachFilterOnItsSide() {
        VideoFilter animation = new AnimationFilter();
        animation.setIndex("zoom");
        // 1000 to 4000 on the first clip crosses the cut at 2500; 0 to 800 and 3000 to 5000 don't.
        assertEquals(0, editor.addVideoFilterAtTime(animation, 1000, 4000));
        animation.setIndex("early");
        assertEquals(0, editor.addVideoFilterAtTime(animation, 0, 800));
        animation.setIndex("late");
        assertEquals(0, editor.addVideoFilterAtTime(animation, 3000, 5000));
        // Cutting at 2500: zoom is split in two, early stays before the cut, late moves after it
        // with times relative to the new clip.
        assertEquals(0, editor.addSplit(0, 2500));
        JsonArray exported = JsonParser.parseString(editor.exportToJson()).getAsJsonObject().getAsJsonArray("clips");
        JsonArray before = exported.get(0).getAsJsonObject().getAsJsonArray("mVideoFilters");
        JsonArray after = exported.get(1).getAsJsonObject().getAsJsonArray("mVideoFilters");
        assertEquals(2, before.size());
        assertEquals("zoom", before.get(0).getAsJsonObject().get("mIndex").getAsString());
        // Zoom's first piece runs 1000 to 2500, so 1500; filters keep the order they were added
        // in.
        assertEquals(1500, before.get(0).getAsJsonObject().get("mDuration").getAsLong());
        assertEquals("early", before.get(1).getAsJsonObject().get("mIndex").getAsString());
        assertEquals(2, after.size());
        // The second piece, 2500 to 4000 of the source, becomes 0 to 1500 in the new clip.
        assertEquals(0, after.get(0).getAsJsonObject().get("mStartTime").getAsLong());
        assertEquals(1500, after.get(0).getAsJsonObject().get("mDuration").getAsLong());
        assertEquals("late", after.get(1).getAsJsonObject().get("mIndex").getAsString());
        // late starts at 3000 - 2500 = 500 and keeps its 5000 - 3000 = 2000 duration.
        assertEquals(500, after.get(1).getAsJsonObject().get("mStartTime").getAsLong());
        assertEquals(2000, after.get(1).getAsJsonObject().get("mDuration").getAsLong());
    }

    @Test
    public void mergingSplitHalvesKeepsTheFilterOfEach() {
        VideoFilter animation = new AnimationFilter();
        animation.setIndex("zoom");
        // 1000 to 4000 on the first clip is cut at 2500 into two pieces, which the merge keeps.
        assertEquals(0, editor.addVideoFilterAtTime(animation, 1000, 4000));
        assertEquals(0, editor.addSplit(0, 2500));
        // Merges clips 0 and 1 back into one; the two zoom pieces stay separate filters rather
        // than being joined.
        assertEquals(0, editor.removeSplit(0, 1));
        JsonArray filters = JsonParser.parseString(editor.exportToJson()).getAsJsonObject().getAsJsonArray("clips")
                .get(0).getAsJsonObject().getAsJsonArray("mVideoFilters");
        assertEquals(2, filters.size());
        // The second piece returns to the merged clip's own times: 0 + 2500 start, still 1500
        // long.
        assertEquals(2500, filters.get(1).getAsJsonObject().get("mStartTime").getAsLong());
        assertEquals(1500, filters.get(1).getAsJsonObject().get("mDuration").getAsLong());
    }

    @Test
    public void previewGrabsTheDrawnFrame() throws Exception {
        // The future is requested before any frame is drawn and read only after the manual
        // onDrawFrame below.
        Future<Bitmap> frame = editor.getCurrentFrame();
        assertNotNull(frame);
        renderer.onDrawFrame(null);
        Bitmap bitmap = frame.get(5, TimeUnit.SECONDS);
        // The bitmap takes the 1080x1920 surface size given in setUp.
        assertEquals(1080, bitmap.getWidth());
        assertEquals(1920, bitmap.getHeight());
    }

    /** Two 2x2 frames, 50 and 70 ms. */
    private static final String GIF = "R0lGODlhAgACAIEAAP8AAAAA/wD/AP///yH/C05FVFNDQVBFMi4wAwEAAAAh+QQABQAAACwAAAAAAgACAAACBARBEAUAIfkEAAcAAAAsAAAAAAIAAgAAAgQMwzAFADs=";

    @Test
    public void replacingGifBackgroundIsPlayedAsGif() throws Exception {
        // An image sequence plays first; the GIF that replaces it releases it, so the background
        // is built again as a GIF.
        File frames = Files.createTempDirectory("frames").toFile();
        // A single 2x2 PNG named 0.png makes a one-frame sequence folder.
        try (FileOutputStream out = new FileOutputStream(new File(frames, "0.png"))) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(0, editor.setAnimatedBackground(frames.getPath()));
        // The sequence has to reach PLAYING before the GIF replaces it.
        waitFor(() -> AnimatedBackground.getInstance().getState() == AbstractAnimBackgroud.PLAYING);
        File gif = File.createTempFile("background", ".gif");
        // The Base64 constant is written out as a .gif file.
        Files.write(gif.toPath(), Base64.getDecoder().decode(GIF));
        assertEquals(0, editor.setAnimatedBackground(gif.getPath()));
        waitFor(() -> AnimatedBackground.getInstance().getState() == AbstractAnimBackgroud.PLAYING);
        // The second clip then holds the GIF's path as its background.
        assertEquals(gif.getPath(), editor.getAllClips()[1].getAnimBackground());
    }

    // A project written to a folder that doesn't exist reports the failure to its caller.
    @Test(expected = FileNotFoundException.class)
    public void exportToMissingFolderFails() throws Exception {
        // The cache folder exists but its missing subfolder is never created, so writing the file
        // there fails.
        editor.exportToJsonFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing/project.json").getPath(), null);
    }
}
