/*
 * Watches a set of status directories, expanded to include every folder beneath them, for files
 * appearing, being written, moved or deleted. Each event outside a dot-named entry asks the router
 * for the status data service and has it count the statuses again. Watching starts as soon as
 * either constructor returns, so no separate start call is needed.
 */
package app.status.download.observer.file;

import android.os.FileObserver;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.status.service.IStatusDataService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches status folders and their sub folders from construction on. A file that is created,
 * written or moved in makes the status data service count the statuses again.
 */
public class RecursiveFileObserver extends FileObserver {
    /**
     * Creation, finished writes, moves in, deletes and moves out all count; a file still being
     * written gives no event until it is closed.
     */
    private static final int MASK = CREATE | CLOSE_WRITE | MOVED_TO | DELETE | MOVED_FROM;

    public RecursiveFileObserver(String path) {
        super(path, MASK);
        startWatching();
    }

    public RecursiveFileObserver(List<File> dirs) {
        super(withSubDirs(dirs), MASK);
        startWatching();
    }

    /**
     * Breadth-first walk: all grows while it is read, so each added child is itself listed later.
     * For roots [A] with A/x and A/x/y the result is [A, A/x, A/x/y]. An unreadable folder gives
     * null from listFiles and is skipped.
     */
    public static List<File> withSubDirs(List<File> dirs) {
        List<File> all = new ArrayList<>();
        for (int i = 0; i < dirs.size(); i++) {
            all.add(dirs.get(i));
        }
        for (int i = 0; i < all.size(); i++) {
            File[] children = all.get(i).listFiles(File::isDirectory);
            if (children != null) {
                for (File child : children) {
                    all.add(child);
                }
            }
        }
        return all;
    }

    @Override
    public void onEvent(int event, String path) {
        // Hidden entries, whose names begin with a dot, are ignored, as are events that carry no
        // path.
        if (path == null || path.startsWith(".")) {
            return;
        }
        // The service is looked up on every event and only used if the route resolves to an
        // IStatusDataService.
        Object service = ARouter.getInstance().build("/status/data_service").navigation();
        if (service instanceof IStatusDataService) {
            ((IStatusDataService) service).refreshStatuses();
        }
    }
}
