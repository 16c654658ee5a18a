package com.renberen.yzx.gg;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jxfml.yzx.top";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yzx";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.0";
}
