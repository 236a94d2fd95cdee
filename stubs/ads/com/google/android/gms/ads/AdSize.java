// Stand-in for the Google Mobile Ads SDK (not served on Maven Central): only the members the app
// calls. It never has an ad: a load reports a failure to the listener on the main looper.
package com.google.android.gms.ads;

public final class AdSize {
  public static final AdSize BANNER = new AdSize();
  public static final AdSize SMART_BANNER = new AdSize();

  private AdSize() {}
}
