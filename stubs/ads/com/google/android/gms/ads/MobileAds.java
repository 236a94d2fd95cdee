// Stand-in for the Google Mobile Ads SDK (not served on Maven Central): only the members the app
// calls. It never has an ad: a load reports a failure to the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
  private MobileAds() {}

  /**
   * Does nothing, whereas the SDK initializes.
   */
  public static void initialize(Context context, String applicationCode) {}
}
