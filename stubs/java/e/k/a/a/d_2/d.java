// Stand-in for an unidentified logging SDK class (xlog family) named only in obfuscated form (e.k.a.a.d_2.d):
// its setup call. The native log writer can't run here; the plain replacement keeps the log folder it is
// given and writes no log.
package e.k.a.a.d_2;

import android.content.Context;

public final class d {
    public static volatile Object logDir;

    public static void e(Context context, int type, boolean debug, Object dir, long keepMillis) {
        logDir = dir;
    }
}
