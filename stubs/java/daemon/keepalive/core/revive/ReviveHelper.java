// Stand-in for the keep-alive SDK's revive helper (daemon.keepalive.core.revive), which works with
// its native daemon process. Plain stand-in: remembers, per process, that a revive was handled
// because the main process was found running.
package daemon.keepalive.core.revive;

import android.content.Context;

public final class ReviveHelper {
    private static volatile boolean handled;

    private ReviveHelper() {
    }

    public static boolean isHandled(Context context) {
        return handled;
    }

    public static void onMainProcessRunning(Context context) {
        handled = true;
    }
}
