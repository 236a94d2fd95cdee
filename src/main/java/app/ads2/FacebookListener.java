/*
 * Reports Facebook banner results to the BannerManager. A load sets facebookLoaded and adShown. An
 * error clears facebookLoaded and keeps adShown only if AdMob, Amazon or self is loaded. Both post
 * code 3 to re-pick the visible layout. Clicks and impressions change nothing.
 */
package app.ads2;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class FacebookListener implements AdListener {
  public final BannerManager owner;

  public FacebookListener(final BannerManager owner) {
    this.owner = owner;
  }

  @Override
  public void onAdLoaded(final Ad ad) {
    owner.facebookLoaded = true;
    owner.adShown = true;
    owner.handler.sendEmptyMessage(3);
  }

  @Override
  public void onAdClicked(final Ad ad) {}

  @Override
  public void onLoggingImpression(final Ad ad) {}

  @Override
  public void onError(final Ad ad, final AdError error) {
    owner.facebookLoaded = false;
    owner.adShown = owner.admobLoaded || owner.amazonLoaded || owner.selfLoaded;
    owner.handler.sendEmptyMessage(3);
  }
}
