// Stand-in for Tencent Bugly's log cache (see CrashReport): keeps the cache size only.
package com.tencent.bugly.crashreport;

public final class BuglyLog {
    private static int cacheSize;

    private BuglyLog() {
    }

    public static void setCache(int size) {
        cacheSize = size;
    }
}
