// Stand-in for an unidentified vendor SDK class named only in obfuscated form (e.o.d.i.c.f_2.a_5), set up
// with the application. Plain stand-in that lets the code run.
package e.o.d.i.c.f_2;

import android.app.Application;

public final class a_5 {
    public static void g(Application application) {
    }
}
