package com.zallavan.todolist;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.zallavan.todolist";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kuan";
  public static final int VERSION_CODE = 85;
  public static final String VERSION_NAME = "3.5.5";
}
