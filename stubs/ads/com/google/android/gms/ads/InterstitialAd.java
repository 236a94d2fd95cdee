// Stand-in for the Google Mobile Ads SDK (not served on Maven Central): only the members the app
// calls. It never has an ad: a load reports a failure to the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
  private AdListener listener;

  public InterstitialAd(Context context) {}

  public void setAdUnitId(String adUnitId) {}

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public boolean isLoading() {
    return false;
  }

  public boolean isLoaded() {
    return false;
  }

  public void loadAd(AdRequest request) {
    AdRequest.reportNoFill(listener);
  }

  /**
   * Shows nothing, whereas the SDK shows a loaded ad.
   */
  public void show() {}
}
