// Stand-in for an unidentified vendor SDK class named only in obfuscated form (e.i.a.d_2), told of
// configuration changes. Plain stand-in that lets the code run.
package e.i.a;

public final class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 e() {
        return INSTANCE;
    }

    public void m() {
    }
}
