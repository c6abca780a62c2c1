/*
 * Scans fixed status folders under external storage and counts the files modified since a stored
 * last-seen time. It pushes the result two ways: the unread count through a BehaviorSubject that
 * replays the latest value to new subscribers, and size plus count to registered listeners on the
 * main thread. Scans run on one background thread, so refreshes and notifications publish in the
 * order they were queued. Shared preferences keep the last-seen time and the folder picked in the
 * system picker, which getStatusDir falls back to. It also hands out one Room database for the
 * application.
 */
package com.lannetro.downloadstatus.simple.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.room.Room;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lannetro.common.status.service.IStatusDataService;
import com.lannetro.downloadstatus.simple.room.StatusHistoryAppDatabase;
import com.talriza.chat.common.app.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The status data service: finds the WhatsApp statuses in the status folders under external
 * storage, counts those not seen yet for the tab bar's badge, and holds the status database.
 */
@Route(path = "/status/data_service")
public class StatusDataServiceImpl implements IStatusDataService {
    /** The status folders of WhatsApp, WhatsApp Business and GBWhatsApp, old and new places. */
    public static final String[] STATUS_DIRS = {
            "/WhatsApp/Media/.Statuses/",
            "/WhatsApp Business/Media/.Statuses/",
            "/GBWhatsApp/Media/.Statuses/",
            "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/",
            "/Android/media/com.gbwhatsapp/GBWhatsApp/Media/.Statuses/",
            "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses/"
    };
    private static final String PREFS = "status_data";
    private static final String KEY_LAST_SEEN = "last_seen";
    private static final String KEY_TREE_URI = "tree_uri";
    /**
     * Built lazily under the class lock; volatile, so a reading thread sees the fully assigned
     * reference.
     */
    private static volatile StatusHistoryAppDatabase database;
    /**
     * Application context the database was built with; a different one causes a rebuild.
     */
    private static Context databaseContext;

    /**
     * Copy-on-write, so listeners can be added or removed while publish is iterating on the main
     * thread.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Holds the latest unread count; nothing is emitted until the first publish.
     */
    private final BehaviorSubject<Integer> unreadSubject = BehaviorSubject.create();
    /**
     * One worker thread, so scans never overlap and publishes happen in the order they were
     * queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int saveSize;

    @Override
    public void init(Context context) {
    }

    /** The status database of the running application (one per process). */
    public static synchronized StatusHistoryAppDatabase getDatabase(Context context) {
        // Comparing application contexts means the same application always reuses the instance;
        // only a different application context builds a new one.
        Context app = context.getApplicationContext();
        if (database == null || databaseContext != app) {
            database = Room.databaseBuilder(app, StatusHistoryAppDatabase.class, "status_history.db").build();
            databaseContext = app;
        }
        return database;
    }

    /** The status files (images and videos, no hidden files) of every status folder, newest first. */
    public static List<File> findStatusFiles() {
        List<File> found = new ArrayList<>();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (String dir : STATUS_DIRS) {
            // listFiles returns null for a folder that is missing or cannot be read, and such a
            // folder is skipped.
            File[] files = new File(root + dir).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                // Subfolders and names starting with a dot are left out; no check on file type is
                // made.
                if (file.isFile() && !file.getName().startsWith(".")) {
                    found.add(file);
                }
            }
        }
        // Sorts newest first by modification time; equal times keep the folder scan order, because
        // List.sort is stable.
        found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return found;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void setSaveSize(int size) {
        saveSize = size;
    }

    @Override
    public Observable<Integer> observeStatusCount() {
        return unreadSubject;
    }

    @Override
    public Single<Integer> observeStatusSize() {
        // The scan runs when the Single is subscribed to, on whatever scheduler the caller picks,
        // since none is set here.
        return Single.fromCallable(() -> findStatusFiles().size());
    }

    @Override
    public void refreshStatuses() {
        executor.execute(() -> {
            List<File> files = findStatusFiles();
            // With no stored time, the default 0 makes every file unread. For example, 5 files of
            // which 2 are newer than last_seen publish (5, 2).
            long lastSeen = prefs().getLong(KEY_LAST_SEEN, 0);
            int unread = 0;
            for (File file : files) {
                if (file.lastModified() > lastSeen) {
                    unread++;
                }
            }
            publish(files.size(), unread);
        });
    }

    private void publish(int size, int unread) {
        // Emits on the calling thread, which is the executor for both callers here; listeners are
        // called on the main thread instead.
        unreadSubject.onNext(unread);
        mainHandler.post(() -> {
            for (Listener listener : listeners) {
                listener.onStatusUpdated(size, unread);
            }
        });
    }

    @Override
    public String getStatusDir(Context context) {
        String root = getStatusRoot(context);
        for (String dir : STATUS_DIRS) {
            File file = new File(root + dir);
            // The first folder in STATUS_DIRS order that exists and can be read wins.
            if (file.isDirectory() && file.canRead()) {
                return file.getAbsolutePath();
            }
        }
        // Otherwise returns the picked folder's URI string, or null when none was picked, so
        // callers may get either a file path or a content URI.
        return prefs().getString(KEY_TREE_URI, null);
    }

    @Override
    public String getStatusRoot(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public String getStatusFolder(Context context) {
        String path = StatusPaths.getWhatsAppPath(this, context);
        // Falls back to the WhatsApp Business path when the WhatsApp one is null.
        return path != null ? path : StatusPaths.getWhatsAppBusinessPath(this, context);
    }

    @Override
    public boolean isAppEnabled(String packageName, PackageManager packageManager) {
        return StatusPaths.isPackageEnabled(this, packageName, packageManager);
    }

    /** Asks for access to the package's status folder through the system's folder picker. */
    @Override
    public void requestFolderAccess(ActivityResultLauncher<Intent> activityResultLauncher, String packageName) {
        Context app = AppContextHolder.getAppContext();
        String folder = "com.whatsapp.w4b".equals(packageName)
                ? StatusPaths.getWhatsAppBusinessPath(this, app) : StatusPaths.getWhatsAppPath(this, app);
        // Without a known folder, the picker starts at the URL-encoded path Android/media/
        // followed by the package name.
        if (folder == null) {
            folder = "Android%2Fmedia%2F" + packageName;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // EXTRA_INITIAL_URI exists from API 26 on; older pickers open at their own default.
        if (Build.VERSION.SDK_INT >= 26) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                    Uri.parse("content://com.android.externalstorage.documents/document/primary%3A" + folder));
        }
        // The persistable flag lets onActivityResult keep the grant across restarts.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        activityResultLauncher.launch(intent);
    }

    @Override
    public void handlePermissionResult(ActivityResultLauncher<Intent> activityResultLauncher) {
        // Opens the picker only when there is neither a readable folder nor a stored URI, and
        // always for the plain WhatsApp package.
        if (getStatusDir(AppContextHolder.getAppContext()) == null) {
            requestFolderAccess(activityResultLauncher, "com.whatsapp");
        }
    }

    /** Keeps the folder the user picked; true when a folder came back. */
    @Override
    public boolean onActivityResult(ActivityResult result) {
        // A cancelled picker or a missing URI changes nothing and returns false.
        if (result == null || result.getResultCode() != Activity.RESULT_OK || result.getData() == null
                || result.getData().getData() == null) {
            return false;
        }
        Uri uri = result.getData().getData();
        try {
            AppContextHolder.getAppContext().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException ignored) {
            // the picker gave no persistable grant: the folder is still usable this session
        }
        // Stores the URI string that getStatusDir returns when no direct folder can be read.
        prefs().edit().putString(KEY_TREE_URI, uri.toString()).apply();
        // Queues a rescan and publish after the choice is stored.
        refreshStatuses();
        return true;
    }

    /** The status screen shows count unread statuses of its source (0 once the user saw them). */
    @Override
    public void notifyStatusChanged(int type, int source, int count) {
        // Only a count of 0 stamps the current time as last seen, so later refreshStatuses calls
        // count only files modified after it.
        if (count == 0) {
            prefs().edit().putLong(KEY_LAST_SEEN, System.currentTimeMillis()).apply();
        }
        // The published unread value is count itself, not a recount; only the size comes from a
        // fresh scan.
        executor.execute(() -> publish(findStatusFiles().size(), count));
    }

    @Override
    public void addListener(Listener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per publish.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
