package com.cybetia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.welralio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appchina";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.9.1";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
}
