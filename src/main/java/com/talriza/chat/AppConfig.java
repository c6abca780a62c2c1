package com.talriza.chat;

/**
 * App-wide switches.
 */
public final class AppConfig {
    /** The retry client is the plain main client. */
    public static boolean DISABLE_RETRY = false;
    /** RetryIntercepter passes every request through once. */
    public static boolean skipRetry = false;
    /** The login screen hides the Facebook and Google buttons. */
    public static boolean hideSocialLogin = false;

    private AppConfig() {
    }
}
