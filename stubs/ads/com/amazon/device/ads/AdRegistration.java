// Stand-in for the Amazon Mobile Ads SDK (not served on Maven Central): only the members the app
// calls. It never has an ad: a load reports a failure to the listener on the main looper.
package com.amazon.device.ads;

public final class AdRegistration {
  private AdRegistration() {}

  public static void enableTesting(boolean enable) {}

  public static void enableLogging(boolean enable) {}

  /**
   * Ignores the key, which the SDK would record.
   */
  public static void setAppKey(String appKey) {}
}
