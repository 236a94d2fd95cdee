// Stand-in for the Amazon Mobile Ads SDK (not served on Maven Central): only the members the app
// calls. It never has an ad: a load reports a failure to the listener on the main looper.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdLayout extends View implements Ad {
  private AdListener listener;

  public AdLayout(Context context, AdSize adSize) {
    super(context);
  }

  public void setListener(AdListener listener) {
    this.listener = listener;
  }

  /**
   * Always reports a failure later on the main looper, whereas the SDK fetches an ad.
   */
  public boolean loadAd() {
    if (listener != null) {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          listener.onAdFailedToLoad(AdLayout.this, new AdError());
        }
      });
    }
    return true;
  }

  public void destroy() {}
}
