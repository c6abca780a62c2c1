package com.talriza.chat.service;

import android.content.Context;
import android.content.Intent;

import com.talriza.chat.common.app.AppContextHolder;
import com.talriza.chat.service.keepalive.DaemonPersistService;

/**
 * Starts the background services that run beside the main process once start-up is done.
 */
public class ServiceStarter {
    public void start() {
        Context context = AppContextHolder.getAppContext();
        try {
            context.startService(new Intent(context, DaemonPersistService.class));
        } catch (IllegalStateException e) {
            // Background start not allowed right now; the next start tries again.
        }
    }
}
