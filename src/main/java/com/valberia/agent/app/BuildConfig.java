package com.valberia.agent.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.valberia.agent.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 94;
  public static final String VERSION_NAME = "1.9.9";
  public static final String bType = "debug";
  public static final boolean IS_DEV = false;
  public static final boolean RN_DEV = false;
}
