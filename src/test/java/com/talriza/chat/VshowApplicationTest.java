package com.talriza.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.aliyun.quview.ViewProvider;
import com.lannetro.common.main.service.IAbTestService;
import com.lannetro.common.main.service.IMainCommonService;
import com.lannetro.lite.R;
import com.talriza.chat.data.NotifyState;
import com.talriza.chat.room.DatabaseManager;
import com.talriza.chat.ui.notification.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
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
}
