// Stand-in for an unidentified image SDK class named only in obfuscated form (e.p.a.a_2), told to drop its
// memory when the UI is hidden. Plain stand-in that lets the code run.
package e.p.a;

public final class a_2 {
    public static void c(Object arg) {
    }
}
