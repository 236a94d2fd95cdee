/*
 * Reports Amazon banner results to the BannerManager. A load sets amazonLoaded and adShown. A
 * failure clears amazonLoaded and keeps adShown only if AdMob, Facebook or self is loaded. Both
 * post code 3 so the handler re-picks the top layout. Expand, collapse and dismiss events change
 * nothing.
 */
package app.ads2;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;

public class AmazonListener implements AdListener {
  public final BannerManager owner;

  public AmazonListener(final BannerManager owner) {
    this.owner = owner;
  }

  @Override
  public void onAdLoaded(final Ad ad, final AdProperties properties) {
    owner.amazonLoaded = true;
    owner.adShown = true;
    owner.handler.sendEmptyMessage(3);
  }

  @Override
  public void onAdFailedToLoad(final Ad ad, final AdError error) {
    owner.amazonLoaded = false;
    owner.adShown = owner.admobLoaded || owner.facebookLoaded || owner.selfLoaded;
    owner.handler.sendEmptyMessage(3);
  }

  @Override
  public void onAdExpanded(final Ad ad) {}

  @Override
  public void onAdCollapsed(final Ad ad) {}

  @Override
  public void onAdDismissed(final Ad ad) {}
}
