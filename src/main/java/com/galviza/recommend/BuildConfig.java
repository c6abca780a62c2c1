package com.galviza.recommend;

public final class BuildConfig {
    public static final boolean closePreVideoCache = false;

    public static final boolean ENABLE_TRANSITION_ANIM = true;

    public static final boolean ENABLE_APPINDEXING = true;

    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "astore";
    public static final String LIBRARY_PACKAGE_NAME = "com.galviza.recommend";
}
