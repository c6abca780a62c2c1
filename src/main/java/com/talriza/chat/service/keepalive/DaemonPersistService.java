/*
 * Holds a WorkManager worker that, when run, looks for a running process named "com.lannetro.lite"
 * and reports it to ReviveHelper.onMainProcessRunning if found. If it is not found, Android 8.0
 * and later go to scheduleWatchDog, which schedules nothing, and older versions start the daemon
 * through DaemonStarter. ReviveHelper.isHandled short-circuits the whole check. Binding to the
 * service yields no interface because onBind returns null.
 */
package com.talriza.chat.service.keepalive;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.talriza.chat.VshowApplication;
import com.talriza.chat.common.log.Logger2;

import daemon.keepalive.core.revive.DaemonStarter;
import daemon.keepalive.core.revive.ReviveHelper;

import java.util.List;

public class DaemonPersistService extends Service {
    private static final String TAG = "KA-DaemonPersistService";
    private static final String WORKER_TAG = "KA-WatchDog";

    /**
     * A null context falls back to the application instance; the worker's call passes null, so
     * that fallback is the path it takes.
     */
    private static void keepAlive(Context pContext) {
        if (ReviveHelper.isHandled(pContext)) {
            return;
        }

        Context context;

        if (null != pContext) {
            context = pContext;
        } else {
            context = VshowApplication.getInstance();
        }

        ActivityManager act_mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == act_mgr) {
            return;
        }

        List<ActivityManager.RunningAppProcessInfo> proc_lst_inf = act_mgr.getRunningAppProcesses();
        // The first process whose name matches ends the method, so the version branch below runs
        // only when no match is listed.
        for (ActivityManager.RunningAppProcessInfo inf : proc_lst_inf) {
            if ("com.lannetro.lite".equals(inf.processName)) {
                ReviveHelper.onMainProcessRunning(context);
                return;
            }
        }

        // Below Android 8.0 the daemon is started directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            scheduleWatchDog(context);
        } else {
            DaemonStarter.start(context, false, TAG);
        }
    }

    private static void scheduleWatchDog(Context context) {
        // Nothing is scheduled here.
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class WatchDog extends Worker {
        public WatchDog(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @Override
        public ListenableWorker.Result doWork() {
            Logger2.d(WORKER_TAG, "Run Initialize worker!");

            // Passing null makes keepAlive use the application instance rather than this worker's
            // context.
            keepAlive(null);

            // Success is reported whatever keepAlive did, including an early return.
            return ListenableWorker.Result.success();
        }
    }
}
