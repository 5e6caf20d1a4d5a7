package com.calretia.pass;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calretia.pass";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 209;
  public static final String VERSION_NAME = "1.5.3";
  public static final boolean DEVELOPMENT = false;
}
