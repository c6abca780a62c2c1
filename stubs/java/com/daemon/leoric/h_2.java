// Stand-in for the keep-alive daemon SDK (com.daemon.leoric, named in obfuscated form), whose native process
// forking can't run here. Plain stand-in: d() prepares, q() starts, r() stops; j() tells whether the current
// process is one of the daemon's own processes (never, here).
package com.daemon.leoric;

import android.content.Context;

public class h_2 {
    private final Context context;
    private boolean started;

    public h_2(Context context) {
        this.context = context;
    }

    public void d() {
    }

    public void q() {
        started = true;
    }

    public boolean j() {
        return false;
    }

    public void r() {
        started = false;
    }
}
