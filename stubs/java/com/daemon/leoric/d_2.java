// Stand-in for the keep-alive daemon SDK (com.daemon.leoric, named in obfuscated form): told when the app
// crashes. Plain stand-in that lets the code run.
package com.daemon.leoric;

public final class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 e() {
        return INSTANCE;
    }

    public void k(boolean restart) {
    }
}
