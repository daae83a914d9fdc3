package io.melletec.android;

/**
 * 自动BuildConfig类,用于存放BuildConfig信息
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "io.melletec.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qugu";
  public static final int VERSION_CODE = 10600;
  public static final String VERSION_NAME = "1.6.0";
}
