/*
 * Follows AdMobListener for the Facebook interstitial. A load sets facebookLoaded and ready. A
 * dismissal or an error clears facebookLoaded, leaves ready equal to admobLoaded, and posts
 * FACEBOOK_INTERSTITIAL 60000 ms later, which makes the manager build and load a fresh Facebook
 * ad.
 */
package app.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class FacebookListener implements InterstitialAdListener {
    public final InterstitialManager manager;

    public FacebookListener(InterstitialManager manager) {
        this.manager = manager;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        manager.facebookLoaded = false;
        manager.ready = manager.admobLoaded;
        // Only a dismissal restarts the show delay; errors leave the timer alone.
        manager.resetDelay();
        manager.handler.sendEmptyMessageDelayed(AdHandler.FACEBOOK_INTERSTITIAL, 60000);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        manager.facebookLoaded = false;
        manager.ready = manager.admobLoaded;
        manager.handler.sendEmptyMessageDelayed(AdHandler.FACEBOOK_INTERSTITIAL, 60000);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        manager.facebookLoaded = true;
        manager.ready = true;
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
