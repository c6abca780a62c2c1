// Stand-in for an unidentified utility SDK class named only in obfuscated form (e.d.a.a.c_2): runs a task on
// the main thread after a delay.
package e.d.a.a;

import android.os.Handler;
import android.os.Looper;

public final class c_2 {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void c(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
