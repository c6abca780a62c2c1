package com.talriza.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.quview.ViewProvider;
import com.lannetro.common.main.service.IAbTestService;
import com.lannetro.common.main.service.IMainCommonService;
import com.lannetro.lite.R;
import com.talriza.chat.data.NotifyState;
import com.talriza.chat.room.DatabaseManager;
import com.talriza.chat.service.keepalive.DaemonPersistService;
import com.talriza.chat.ui.notification.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VshowApplicationTest {

    /** The manifest's Application runs the main-process start: device info, routes, database, SDKs. */
    @Test
    public void mainProcessStartSetsUpTheApp() throws Exception {
        VshowApplication app = ApplicationProvider.getApplicationContext();
        assertNotNull(VshowApplication.osInfo);
        assertNotNull(VshowApplication.osInfo.getDeviceid());
        assertNotNull(DatabaseManager.getInstance().room());

        // The start registered the route tables: services resolve by path and by interface.
        assertTrue(ARouter.getInstance().build("/main/ab_test_service").navigation() instanceof IAbTestService);
        assertNotNull(ARouter.getInstance().navigation(IMainCommonService.class));

        // The home layout was inflated ahead, under the key the home screen asks for.
        assertNotNull(ViewProvider.getView(String.valueOf(R.layout.home_tab)));

        // The background part of the start ends with the push state and notification channels.
        for (int i = 0; i < 200 && NotifyState.getInstance().getPushModel() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull(NotifyState.getInstance().getPushModel());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(NotificationHelper.CHANNEL_PUSH));
        assertEquals(app, VshowApplication.getInstance());
    }

    /** The manifest's start-up provider sets WorkManager up in the main process: the keep-alive WatchDog, once enqueued, runs. */
    @Test
    @SuppressWarnings("unchecked")
    public void enqueuedWatchDogRuns() throws Exception {
        VshowApplication app = ApplicationProvider.getApplicationContext();
        // As the system does at process start: the main process is named after the package, and the
        // manifest's providers are made (Robolectric leaves the one unset and makes the other when first asked for).
        app.getApplicationInfo().processName = app.getPackageName();
        ProviderInfo startup = app.getPackageManager().resolveContentProvider(app.getPackageName() + ".androidx-startup", 0);
        Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(startup.name), startup.authority);
        WorkManager manager = WorkManager.getInstance(app);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DaemonPersistService.WatchDog.class).build();
        manager.enqueue(request);
        WorkInfo info = manager.getWorkInfoById(request.getId()).get();
        for (int i = 0; i < 200 && info.getState() != WorkInfo.State.SUCCEEDED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            info = manager.getWorkInfoById(request.getId()).get();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
    }
}
