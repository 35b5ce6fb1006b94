package com.zalnovio.app.build;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.zalnovio.app_b5cea94886bf4672aa91d219efb0642d.app";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.5.7.33";
  public static final int VERSION_CODE = 2;
}
