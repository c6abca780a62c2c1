/*
 * Watches the folders where chat apps keep status media, using a bound service.
 * FileObserverServiceLauncher.start binds the service once on the application context, and
 * ObserverServiceConnection then calls startObserving through FileObserverBinder. startObserving
 * joins the external storage root with each entry in statusDirs and keeps only the paths that
 * exist. It then stores RecursiveFileObserver instances in mObservers, choosing how many by API
 * level. onDestroy calls stopWatching on every stored observer, so this list is the state that
 * setup and teardown share.
 */
package com.lannetro.downloadstatus.simple.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.talriza.chat.common.log.Logger2;
import app.status.download.observer.file.RecursiveFileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileObserverService extends Service {

    /**
     * Filled only by startObserving and walked by onDestroy; it stays empty when none of the
     * status folders exists.
     */
    private List<RecursiveFileObserver> mObservers = new ArrayList<>();

    /**
     * Each entry begins with a slash and is appended as is to the storage root path.
     */
    private String[] statusDirs = {
            "/WhatsApp/Media/.Statuses/",
            "/WhatsApp Business/Media/.Statuses/",
            "/GBWhatsApp/Media/.Statuses/",
            "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/",
            "/Android/media/com.gbwhatsapp/GBWhatsApp/Media/.Statuses/",
            "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses/"
    };

    /**
     * One static launcher, so its single stored connection is shared by every caller of start.
     */
    public static final FileObserverServiceLauncher Companion = new FileObserverServiceLauncher();

    public final void startObserving() {
        String[] dirPaths = statusDirs;
        ArrayList<String> paths = new ArrayList<>(dirPaths.length);
        for (String dirPath : dirPaths) {
            paths.add(Companion.getExternalStoragePath(this) + dirPath);
        }
        ArrayList<File> files = new ArrayList<>(paths.size());
        for (String path : paths) {
            files.add(new File(path));
        }
        // Folders absent on the device are dropped here and get no observer.
        ArrayList<File> dirs = new ArrayList<>();
        for (File file : files) {
            if (file.exists()) {
                dirs.add(file);
            }
        }
        Logger2.Companion.log("FileObserverService", "whatspp .Status dir=" + dirs);
        // When no folder exists, the method returns after logging and leaves mObservers unchanged.
        if (dirs.isEmpty()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            // From API 29 a single observer can watch several directories
            mObservers.add(new RecursiveFileObserver(new ArrayList<>(dirs)));
        } else {
            // Below API 29, one observer is created per directory path, sub directories included.
            for (File dir : RecursiveFileObserver.withSubDirs(dirs)) {
                mObservers.add(new RecursiveFileObserver(dir.getAbsolutePath()));
            }
        }
    }

    /**
     * Created once per service instance and returned from every onBind call.
     */
    private final FileObserverBinder mBinder = new FileObserverBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public final class FileObserverBinder extends Binder {
        /**
         * Gives a client in the same process the outer service instance.
         */
        public final FileObserverService getService() {
            return FileObserverService.this;
        }

        public final void startObserving() {
            getService().startObserving();
        }
    }

    @Override
    public void onDestroy() {
        // Each observer added in startObserving gets stopWatching before the service is torn down.
        for (RecursiveFileObserver observer : mObservers) {
            observer.stopWatching();
        }
        super.onDestroy();
        Logger2.Companion.log("FileObserverService", "onDestroy: ");
    }

    public static final class FileObserverServiceLauncher {
        private ObserverServiceConnection mConnection;

        private FileObserverServiceLauncher() {
        }

        /**
         * BIND_AUTO_CREATE creates the service on first bind. A single connection is kept on the
         * application context, and it starts observing once connected.
         */
        public final void start(Context context) {
            // A connection is stored only after a successful bind, so a bind that returns false
            // lets a later call try again.
            if (mConnection != null) {
                return;
            }
            ObserverServiceConnection connection = new ObserverServiceConnection();
            if (context.getApplicationContext().bindService(new Intent(context, FileObserverService.class), connection, Context.BIND_AUTO_CREATE)) {
                mConnection = connection;
            }
        }

        public final String getExternalStoragePath(Context context) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }
}
