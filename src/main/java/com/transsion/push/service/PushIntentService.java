/*
 * Handles push intents one at a time on the IntentService worker thread, passing each to
 * PushIntentHandler after onCreate has run the push setup.
 */
package com.transsion.push.service;

import android.app.IntentService;
import android.content.Intent;

import com.transsion.push.utils.PushLogUtils;

import push.sdk.setup.PushInitializer;

public class PushIntentService extends IntentService {
    public PushIntentService() {
        super(PushIntentService.class.getName());
        // If the process dies before onHandleIntent returns, the system restarts the service and
        // delivers the last intent again.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PushLogUtils.LOG.g("PushIntentService---------->onCreate");
        PushInitializer.init(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        PushLogUtils.LOG.g("PushIntentService---------->onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PushLogUtils.LOG.g("PushIntentService ---> onHandleWork");
        PushIntentHandler.handle(intent);
    }
}
