/*
 * Helpers shared by the status tests. They build JPEG bytes and status files inside the emulated
 * external storage and host a routed fragment in a themed activity. They also run Room calls on
 * one background thread and poll a condition while running the main looper. Database reads go
 * through offMain, and UI waits go through await, which is what lets posted main-thread work
 * finish.
 */
package com.lannetro.downloadstatus.simple;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Shared steps of the status saver tests: WhatsApp's status folder, a host screen, waiting. */
final class StatusTestSupport {
    private StatusTestSupport() {
    }

    static File statusDir() {
        // mkdirs makes every missing parent directory; when the folder already exists nothing
        // changes.
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        dir.mkdirs();
        return dir;
    }

    /**
     * A solid red bitmap of the given size, compressed as JPEG at quality 90.
     */
    static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Opening the stream replaces any earlier file with the same name.
     */
    static File writeStatus(String name) throws IOException {
        File file = new File(statusDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(8, 8));
        }
        return file;
    }

    /** Shows a fragment the app's router gave, the way the home screen hosts its tabs. */
    static FragmentActivity host(Fragment fragment) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup, because setup runs onCreate and the app's views need the
        // theme when they are inflated.
        controller.get().setTheme(com.lannetro.lite.R.style.AppTheme);
        controller.setup();
        // commitNow adds the fragment synchronously, so its view exists when this method returns.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return controller.get();
    }

    /**
     * A single thread runs the calls one at a time, in the order they were submitted.
     */
    private static final ExecutorService DB = Executors.newSingleThreadExecutor();

    /** Runs a database call off the main thread, as Room requires. */
    static <T> T offMain(Callable<T> call) {
        try {
            // get blocks until the call ends; a failure inside it arrives wrapped and is rethrown
            // as an AssertionError, so the test fails there.
            return DB.submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Checks the condition first, then fails with "timed out" if 20 s have passed; otherwise it
     * runs the main looper's pending tasks and sleeps 10 ms before checking again.
     */
    static void await(BooleanSupplier done) {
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
}
