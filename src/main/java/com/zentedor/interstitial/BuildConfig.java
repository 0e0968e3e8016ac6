package com.zentedor.interstitial;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.zentedor.interstitial";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "intSourcesProd";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String HOST_URL = "https://adnetwork.example/api/v1/";
  public static final long DEFAULT_REFRESH_TIME = 30000L;
  public static final String FLAVOR_dependency = "intSources";
  public static final String FLAVOR_prod = "prod";
  public static final String LIBRARY_PACKAGE_NAME = "com.zentedor.interstitial";
}
