/*
 * Receives the bind result for FileObserverService and starts observing as soon as the service
 * connects; a disconnection is only logged.
 */
package com.lannetro.downloadstatus.simple.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talriza.chat.common.log.Logger2;

public final class ObserverServiceConnection implements ServiceConnection {
    ObserverServiceConnection() {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger2.Companion.log("FileObserverService", "onServiceConnected");
        // The binder is this class only when the service runs in the same process; any other
        // binder is ignored, and nothing is observed.
        if (service instanceof FileObserverService.FileObserverBinder) {
            ((FileObserverService.FileObserverBinder) service).startObserving();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger2.Companion.log("FileObserverService", "onServiceDisconnected");
    }
}
