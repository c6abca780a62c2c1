package com.talriza.chat;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.lannetro.lite";
    public static final String BUILD_TYPE = "release";
    // The system property "lannetro.server" points the app at another server (the stand-in).
    public static final String API_HOST = System.getProperty("lannetro.server", "https://api.host.example/");
}
