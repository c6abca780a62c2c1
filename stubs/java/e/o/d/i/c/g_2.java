// Stand-in for an unidentified vendor SDK class named only in obfuscated form (e.o.d.i.c.g_2), started 4 s
// after launch and stopped on terminate. Plain stand-in that lets the code run.
package e.o.d.i.c;

public final class g_2 {
    private static final g_2 INSTANCE = new g_2();

    public static g_2 c() {
        return INSTANCE;
    }

    public void a(int type) {
    }

    public void d(int type) {
    }
}
