package com.soltatra.phonics;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.oup.elt.phonicsworld";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standardrelease";
  public static final int VERSION_CODE = 119;
  public static final String VERSION_NAME = "1.9.52";
}
