// Stand-in for an unidentified vendor SDK class named only in obfuscated form (e.d.a.a.g_2), started 4 s after
// launch and stopped on terminate. Plain stand-in that lets the code run.
package e.d.a.a;

import android.content.Context;

public final class g_2 {
    private static final g_2 INSTANCE = new g_2();

    public static g_2 a() {
        return INSTANCE;
    }

    public void b(Context context, int type) {
    }

    public void c(Context context, int type) {
    }
}
