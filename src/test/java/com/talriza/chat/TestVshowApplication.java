package com.talriza.chat;

import java.lang.reflect.Field;

/**
 * The Application of every test but the start (Robolectric picks a "Test" + name class by itself).
 * Robolectric makes a new Application for each test in the same JVM, while ARouter keeps the first
 * one's context in its static state and ignores a second init: routes opened without a context would
 * then start their screens in a test that has ended. It is pointed at this test's application (also
 * where it makes services), and the services it made for an earlier test, bound to that test's files,
 * are dropped. So is the view models' factory, which keeps the first application it was given.
 */
public class TestVshowApplication extends VshowApplication {
    @Override
    public void onCreate() {
        try {
            set("com.alibaba.android.arouter.launcher._ARouter", "mContext", this);
            set("com.alibaba.android.arouter.core.LogisticsCenter", "mContext", this);
            set("com.alibaba.android.arouter.core.Warehouse", "providers", new java.util.HashMap<>());
            set("androidx.lifecycle.ViewModelProvider$AndroidViewModelFactory", "sInstance", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void set(String type, String name, Object value) throws ReflectiveOperationException {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
