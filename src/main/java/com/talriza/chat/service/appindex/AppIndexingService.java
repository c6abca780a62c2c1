/*
 * Queues an empty intent as job work under one fixed job id, but onHandleWork ignores it, so each
 * startIndexing call only adds a job that finishes without doing anything.
 */
package com.talriza.chat.service.appindex;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

public class AppIndexingService extends JobIntentService {
    /**
     * JobIntentService expects the same job id on every enqueueWork call for this service class.
     */
    private static final int JOB_ID = 0x000002a;

    @Override
    protected void onHandleWork(Intent intent) {
        // No work is done for queued indexing requests.
    }

    public static void startIndexing(Context context) {
        JobIntentService.enqueueWork(context, AppIndexingService.class, JOB_ID, new Intent());
    }
}
