package com.pelbevio.intromaker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelbevio.intromaker";
  public static final String BUILD_TYPE = "release";
  public static final String admob_app_open_id = "ca-app-pub-0000000000000000/0000000000";
  public static final String admob_banner_ad = "ca-app-pub-0000000000000000/0000000001";
  public static final String admob_interstitial_id = "ca-app-pub-0000000000000000/0000000002";
  public static final String admob_native_id = "ca-app-pub-0000000000000000/0000000003";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_NAME = "3.2";
}
