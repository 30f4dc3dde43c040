package ca.pridedor.android.library;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "ca.pridedor.android.library";
  public static final String BUILD_TYPE = "release";
  public static final String BASE_URL = "https://api.appvendor.example/api/";
}
