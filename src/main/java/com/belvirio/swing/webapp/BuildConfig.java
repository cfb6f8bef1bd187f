package com.belvirio.swing.webapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belvirio.swing.d2824f8f514ca4d0b8b375a54075955c2";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 130000;
  public static final String VERSION_NAME = "1.3";
}
