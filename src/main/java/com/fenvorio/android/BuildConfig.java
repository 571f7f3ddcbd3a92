package com.fenvorio.android;

/**
 * Build constants the Android Gradle plugin would generate, written by hand for this build.
 */
public final class BuildConfig {
  public static final String ANDROID_AD_UNIT_ID_AOS_BANNER = "local-banner-unit";

  private BuildConfig() {
  }
}
