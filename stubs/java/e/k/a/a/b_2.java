// Stand-in for an unidentified logging SDK class (xlog family) named only in obfuscated form (e.k.a.a.b_2):
// the log-type constants its setup call takes.
package e.k.a.a;

public final class b_2 {
    public static final int TYPE_XLOG = 1;
}
