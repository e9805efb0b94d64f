package com.uc.channelsdk.base;

public final class BuildConfig {
  public static final boolean DEBUG = BuildConfig.DEBUGGABLE;
  public static final boolean LOG_ENABLE = BuildConfig.DEBUGGABLE;
  public static final boolean DEBUGGABLE = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.uc.channelsdk.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String SERVER_URL = "https://adtrack.channel.example";
  public static final String CHANNEL_SDK_VERSION = "1.5.17";
  public static final String LIBRARY_PACKAGE_NAME = "com.uc.channelsdk.base";
}
