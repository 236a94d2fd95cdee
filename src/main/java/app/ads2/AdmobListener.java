/*
 * Reports AdMob results to the BannerManager: success marks AdMob loaded, failure keeps the area
 * shown only if another source is loaded, and both post code 3 so the handler re-picks the visible
 * layout.
 */
package app.ads2;

import com.google.android.gms.ads.AdListener;

public class AdmobListener extends AdListener {
  public final BannerManager owner;

  public AdmobListener(final BannerManager owner) {
    this.owner = owner;
  }

  @Override
  public void onAdFailedToLoad(final int code) {
    super.onAdFailedToLoad(code);

    owner.admobLoaded = false;
    owner.adShown = owner.facebookLoaded || owner.amazonLoaded || owner.selfLoaded;
    owner.handler.sendEmptyMessage(3);
  }

  @Override
  public void onAdLoaded() {
    super.onAdLoaded();

    owner.admobLoaded = true;
    owner.adShown = true;
    owner.handler.sendEmptyMessage(3);
  }
}
