// Stand-in for the Facebook Android SDK's FacebookSdk (com.facebook:facebook-core): its app-start flags. The
// real SDK needs a Facebook app id and network; this plain stand-in keeps the flags.
package com.facebook;

public final class FacebookSdk {
    private static boolean autoInitEnabled;
    private static boolean autoLogAppEventsEnabled;
    private static boolean initialized;

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void fullyInitialize() {
        initialized = true;
    }

    public static void sdkInitialize(android.content.Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
