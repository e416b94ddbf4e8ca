package com.obderel.evvanix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  // Fields from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.obderel.evvanix";
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String BUILD_TYPE = "debug";
  public static final String BUILD_INFO_TIME = "2025/07/29-16:07:23";
  public static final String BUILD_INFO_GIT_COMMIT = "* sandbox/modem-feedback ebd695d debug for cp to mv";
  public static final String BUILD_INFO_PRODUCT_BRANCH = "obderel_fw_ard15";
}
