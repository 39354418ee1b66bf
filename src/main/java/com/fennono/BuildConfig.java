package com.fennono;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fennono";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "10001";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "2.0.0";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
}
