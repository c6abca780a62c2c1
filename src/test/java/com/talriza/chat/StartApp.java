package com.talriza.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.lannetro.stub.server.StubServer;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.ui.activity.LaunchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): starts the stand-in server, then runs the app as its host would,
 * from the launcher (LaunchActivity) with VshowApplication, following each screen it opens to the
 * home screen. Each screen reached is printed with its texts and saved as target/start-N-Screen.png.
 * The first launch shows the first-run guide; the second goes straight to the home screen, which
 * is then printed as the screen in front. Last, it prints the paths the stand-in server answered.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = VshowApplication.class)
public class StartApp {
    private static StubServer server;
    private int shot;
    private Activity front;

    /** Before Robolectric makes the Application, so that the app's hosts read the server's address. */
    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @Test
    public void start() throws Exception {
        System.out.println("[start] stand-in server " + server.baseUrl());
        VshowApplication app = ApplicationProvider.getApplicationContext();
        System.out.println("[start] application " + app.getClass().getName());

        System.out.println("[start] first launch");
        follow(launcherIntent());

        System.out.println("[start] second launch");
        follow(launcherIntent());
        System.out.println("[start] in front:");
        print(front);

        List<String> paths = new ArrayList<>();
        for (StubServer.Received received : server.received) {
            paths.add(received.path);
        }
        System.out.println("[start] the stand-in server answered " + paths);
    }

    private Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(ApplicationProvider.getApplicationContext(), LaunchActivity.class.getName());
    }

    /** Runs the screen the intent names, then each screen it opens, until one opens nothing more. */
    private void follow(Intent intent) throws Exception {
        for (int hops = 0; intent != null && hops < 5; hops++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            print(activity);
            if (!activity.isFinishing()) {
                front = activity;
            }
            Intent next = nextStarted();
            if (next == null && activity.getClass().getSimpleName().equals("LaunchGuideActivity")) {
                // The guide waits for the user: page through it as a user would (the button drops
                // a second click within 500 ms), then allow storage access on its last page.
                View nextButton = activity.findViewById(com.lannetro.lite.R.id.tv_next);
                for (int i = 0; i < 2; i++) {
                    nextButton.performClick();
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
                }
                print(activity);
                activity.findViewById(com.lannetro.lite.R.id.guide_allow).performClick();
                shadowOf(application()).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
                activity.onRequestPermissionsResult(1002, PermissionUtils.STORAGE_PERMISSIONS,
                        new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
                next = nextStarted();
            }
            intent = next;
        }
    }

    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Intent next = shadowOf(application()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            idle();
            Thread.sleep(20);
        }
        return null;
    }

    private static android.app.Application application() {
        return ApplicationProvider.getApplicationContext();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void print(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        String name = activity.getClass().getSimpleName();
        System.out.println("[start] screen " + name + (activity.isFinishing() ? " (finished)" : "")
                + " texts=" + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target", "start-" + (++shot) + "-" + name + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[start] screenshot " + file.getPath());
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
