/*
 * Follows the push alarm cycle under Robolectric. It waits for the app's start to schedule an
 * alarm, fires it, and expects two PushIntentService starts: a config sync, then a tracker report.
 * Each is run through Robolectric's intent service controller, after which ReportPolicy must say
 * that neither is due. A fresh alarm broadcast to TimerBroadcastReceiver must then queue no push
 * work. pushWork drains every started service and keeps only the push service's, so other services
 * the app starts do not change the counts.
 */
package com.transsion.push.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.push.service.PushIntentService;
import com.transsion.push.utils.ReportPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerBroadcastReceiverTest {

    /**
     * The start sets the push alarm; it queues a config sync and a tracker report; the worker does
     * them and they wait for their next turn.
     */
    @Test
    public void alarmQueuesWorkThatRunsOnce() throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Polls up to 400 times with real 25 ms sleeps, about ten seconds, giving background
        // threads time to schedule the alarm. It stops once any alarm is scheduled.
        for (int i = 0; i < 400 && alarms.getScheduledAlarms().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> queued = pushWork(app);
        // Exactly two must be queued, in order: the sync first, then the report.
        assertEquals(2, queued.size());
        Intent sync = queued.get(0);
        Intent report = queued.get(1);
        assertEquals(PushIntentService.class.getName(), sync.getComponent().getClassName());
        assertEquals("sync_config", sync.getStringExtra("service_type"));
        assertEquals("report_tracker", report.getStringExtra("service_type"));

        Robolectric.buildIntentService(PushIntentService.class, sync).create().handleIntent();
        Robolectric.buildIntentService(PushIntentService.class, report).create().handleIntent();
        assertFalse(ReportPolicy.shouldSyncConfig());
        assertFalse(ReportPolicy.shouldReportTracker());
        // Sent straight to a new receiver with the alarm's action string, without going through
        // AlarmManager.
        new TimerBroadcastReceiver().onReceive(app, new Intent("tpush.intent.action.PUSH_ALARM"));
        assertTrue(pushWork(app).isEmpty());
    }

    private static List<Intent> pushWork(Application app) {
        List<Intent> out = new ArrayList<>();
        // Drains the queue fully, so a later call sees only services started after this one.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (PushIntentService.class.getName().equals(started.getComponent().getClassName())) {
                out.add(started);
            }
        }
        return out;
    }
}
