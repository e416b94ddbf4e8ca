package com.obderel.feedback;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.obderel.feedback";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 2147483647;
  public static final String VERSION_NAME = "1.0.5";
  public static final String BUILD_INFO_GIT_COMMIT = "* sandbox/modem-feedback ebd695d debug for cp to mv";
  public static final String BUILD_INFO_PRODUCT_BRANCH = "obderel_fw_ard15";
  public static final String BUILD_INFO_TIME = "2025/07/29-16:07:22";
  public static final String APP_BUILD_NO = "20250729-16:46:22|ebd695d|devuser.0000_debug for cp to mv_ebd695d_'2025-07-25_17:15'";
}
