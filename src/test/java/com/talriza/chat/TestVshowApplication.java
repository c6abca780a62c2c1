package com.talriza.chat;

import java.lang.reflect.Field;

/**
 * The Application of every test but the start (Robolectric picks a "Test" + name class by itself).
 * Robolectric makes a new Application for each test in the same JVM, while ARouter keeps the first
 * one's context in its static state and ignores a second init: routes opened without a context would
 * then start their screens in a test that has ended. It is pointed at this test's application.
 */
public class TestVshowApplication extends VshowApplication {
    @Override
    public void onCreate() {
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
