// Stand-in for the Google Mobile Ads SDK (not served on Maven Central): only the members the app
// calls. It never has an ad: a load reports a failure to the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public final class AdView extends View {
  private AdListener listener;

  public AdView(Context context) {
    super(context);
  }

  public void setAdSize(AdSize adSize) {}

  public void setAdUnitId(String adUnitId) {}

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  /**
   * Always reports no fill, whereas the SDK requests an ad.
   */
  public void loadAd(AdRequest request) {
    AdRequest.reportNoFill(listener);
  }

  public void destroy() {}
}
