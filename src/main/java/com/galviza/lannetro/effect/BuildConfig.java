package com.galviza.lannetro.effect;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.galviza.lannetro.effect";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "astore";

  /**
   * close video cache or not
   **/
  public static final boolean closePreVideoCache = false;

  /**
   * Does it apply appindexing
   */
  public static final boolean ENABLE_APPINDEXING = true;

  /**
   * Does it apply the transition animation
   */
  public static final boolean ENABLE_TRANSITION_ANIM = true;
}
