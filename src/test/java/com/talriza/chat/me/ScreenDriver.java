package com.talriza.chat.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app's screens as a user would: clicks, typing, and results handed back up. */
public final class ScreenDriver {
    private ScreenDriver() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    /** Waits for the stand-in server's answers, which arrive on the main looper. */
    public static void await(BooleanSupplier done) {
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
        idle();
    }

    /** Lays a list out on a phone-sized area, so that its rows exist. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        edit.setText(text);
        idle();
    }

    /** Answers the screen's latest permission request, which must have this code, as a user who allows it. */
    public static void allow(Activity activity, int requestCode) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("nothing asked", request);
        assertEquals(requestCode, request.requestCode);
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // all PERMISSION_GRANTED (0)
        activity.onRequestPermissionsResult(requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        idle();
    }

    /**
     * Takes the latest start off Robolectric's two lists of started screens, which are shared by
     * all activities and both get every start, so that no earlier start is taken for a later one.
     */
    public static ShadowActivity.IntentForResult next(Activity parent) {
        ShadowActivity.IntentForResult next = shadowOf(parent).getNextStartedActivityForResult();
        assertNotNull("nothing started", next);
        shadowOf(parent).getNextStartedActivity();
        return next;
    }

    /** The screen that a screen started with startActivity. */
    public static <T extends Activity> T started(Activity parent, Class<T> type) {
        Intent intent = next(parent).intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T child = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return child;
    }

    /** The screen that a screen started for result; its result goes back with finish(child). */
    public static <T extends Activity> Child<T> startedForResult(Activity parent, Class<T> type) {
        ShadowActivity.IntentForResult next = next(parent);
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        T child = Robolectric.buildActivity(type, next.intent).setup().get();
        idle();
        return new Child<>(parent, next.requestCode, child);
    }

    public static final class Child<T extends Activity> {
        public final Activity parent;
        public final int requestCode;
        public final T activity;

        Child(Activity parent, int requestCode, T activity) {
            this.parent = parent;
            this.requestCode = requestCode;
            this.activity = activity;
        }

        /** Hands the finished screen's result to the screen that started it. */
        public void returnResult() {
            assertTrue(activity.getClass().getSimpleName() + " did not finish", activity.isFinishing());
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(parent).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
            idle();
        }
    }
}
