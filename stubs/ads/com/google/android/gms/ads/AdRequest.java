// Stand-in for the Google Mobile Ads SDK (not served on Maven Central): only the members the app
// calls. It never has an ad: a load reports a failure to the listener on the main looper.
package com.google.android.gms.ads;

public class AdRequest {
  // the SDK's code for a request that got no ad
  public static final int ERROR_CODE_NO_FILL = 3;

  private AdRequest() {}

  public static class Builder {
    /**
     * Ignores the id, which the SDK would register.
     */
    public Builder addTestDevice(String deviceId) {
      return this;
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }

  // Tells the listener on the main looper that no ad came.
  static void reportNoFill(final AdListener listener) {
    if (listener == null) return;
    new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
      }
    });
  }
}
