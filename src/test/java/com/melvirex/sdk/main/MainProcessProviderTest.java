/*
 * Queries the app's MainProcessProvider through the Robolectric application's content resolver.
 * getDeviceId should return the device id in the cursor's extras, and doSync, given a JSON body as
 * the selection, should move NotifyState's last sync time forward.
 */
package com.melvirex.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.talriza.chat.VshowApplication;
import com.talriza.chat.data.NotifyState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainProcessProviderTest {

    /**
     * The path is appended to the provider's fixed authority, and the selection goes through
     * unchanged; doSync receives its JSON body this way.
     */
    private static Cursor query(String path, String selection) {
        Application app = ApplicationProvider.getApplicationContext();
        return app.getContentResolver().query(Uri.parse("content://com.lannetro.lite.MainProcessProvider/" + path),
                null, selection, null, null);
    }

    /** The bridge answers the device id and syncs the push state for the other processes. */
    @Test
    public void answersDeviceIdAndSync() {
        try (Cursor cursor = query("getDeviceId", null)) {
            assertEquals(VshowApplication.osInfo.getDeviceid(), cursor.getExtras().getString("KEY_DEVICE_ID"));
        }
        long before = NotifyState.getInstance().getLastSyncTime();
        try (Cursor ignored = query("doSync", "{\"is_from_whatsapp_pull_live\":false}")) {
            // Math.max(before, 1) makes the check fail if the time is still 0 after the sync, even
            // when no sync had happened before.
            assertTrue(NotifyState.getInstance().getLastSyncTime() >= Math.max(before, 1));
        }
    }
}
