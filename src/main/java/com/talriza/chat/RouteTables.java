package com.talriza.chat;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Hands ARouter its route tables (the app's, generated at build time, and arouter-api's own) at
 * start, before ARouter.init. On a device ARouter finds them by scanning the APK's dex files, or
 * through the register calls that the arouter-register plugin writes into
 * LogisticsCenter.loadRouterMap; neither is there on the JVM, so the same register calls are made
 * here. Registering before init lets init's own step find the interceptor service, and fills the
 * provider index that navigation(Class) reads.
 */
public final class RouteTables {
    private static final String PACKAGE = "com.alibaba.android.arouter.routes.";
    private static final String[] TABLES = {
            "ARouter$$Root$$arouterapi", "ARouter$$Providers$$arouterapi",
            "ARouter$$Root$$app", "ARouter$$Providers$$app",
    };

    private RouteTables() {
    }

    public static void register() {
        try {
            Method register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
                    .getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : TABLES) {
                try {
                    Class.forName(PACKAGE + table);
                } catch (ClassNotFoundException e) {
                    Log.w("RouteTables", "no route table " + table);
                    continue;
                }
                register.invoke(null, PACKAGE + table);
            }
        } catch (ReflectiveOperationException e) {
            Log.e("RouteTables", "route tables not registered", e);
        }
    }
}
