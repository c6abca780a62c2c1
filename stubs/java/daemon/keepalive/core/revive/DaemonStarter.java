// Stand-in for the keep-alive SDK's daemon starter (daemon.keepalive.core.revive), which forks a
// native daemon process; that can't run here. Plain stand-in: records the last start request.
package daemon.keepalive.core.revive;

import android.content.Context;

public final class DaemonStarter {
    public static volatile String lastStartTag;

    private DaemonStarter() {
    }

    public static void start(Context context, boolean force, String tag) {
        lastStartTag = tag;
    }
}
