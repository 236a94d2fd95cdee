// Stand-in for the Google Mobile Ads SDK (not served on Maven Central): only the members the app
// calls. It never has an ad: a load reports a failure to the listener on the main looper.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdClosed() {}

  public void onAdFailedToLoad(int errorCode) {}

  public void onAdLoaded() {}
}
