/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.ralsaren.cn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralsaren.cn";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 325;
  public static final String VERSION_NAME = "0.3.25";
}
