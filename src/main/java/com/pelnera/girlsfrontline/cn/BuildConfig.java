package com.pelnera.girlsfrontline.cn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelnera.girlsfrontline.cn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "GWGW";
  public static final int VERSION_CODE = 453;
  public static final String VERSION_NAME = "3.0301_453";
}
