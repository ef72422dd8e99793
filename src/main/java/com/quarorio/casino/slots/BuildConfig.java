package com.quarorio.casino.slots;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.classicmachine.casino.slots";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Default";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.0.17";
  public static final boolean LOG_DEBUG = false;
  public static final String FLURRY_ID = "YOUR_FLURRY_ID";
  public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
  public static final String GCM_PROJECT_NUMBER = "YOUR_GCM_PROJECT_NUMBER";
  public static final String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
  public static final String CHARTBOOST_SIGNATURE = "YOUR_CHARTBOOST_SIGNATURE";
  public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
  public static final String APPS_FLYER_DEV_KEY = "YOUR_APPS_FLYER_DEV_KEY";
  public static final String IRONSRC_APP_KEY = "YOUR_IRONSRC_APP_KEY";
  public static final int MV_APP_ID = 0;
  public static final String MV_APP_KEY = "YOUR_MV_APP_KEY";
}
