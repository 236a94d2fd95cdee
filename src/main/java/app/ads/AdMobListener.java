/*
 * Reacts to AdMob interstitial events by updating the manager's loaded and ready flags and
 * scheduling a retry. After a close or a failed load, ready stays true only if a Facebook ad is
 * still loaded, and DELAYED_LOAD is posted 60000 ms later so that loadAdmobAd runs again.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;

public class AdMobListener extends AdListener {
    public final InterstitialManager manager;

    public AdMobListener(InterstitialManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // The shown ad is used up, so a reload is queued a minute later through DELAYED_LOAD.
        manager.admobLoaded = false;
        if (manager.facebookLoaded) {
            manager.ready = true;
        } else {
            manager.ready = false;
        }
        // Only a close restarts the show delay; a failed load leaves the pending delay timer as it
        // was.
        manager.resetDelay();
        manager.handler.sendEmptyMessageDelayed(AdHandler.DELAYED_LOAD, 60000);
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        manager.admobLoaded = false;
        if (manager.facebookLoaded) {
            manager.ready = true;
        } else {
            manager.ready = false;
        }
        manager.handler.sendEmptyMessageDelayed(AdHandler.DELAYED_LOAD, 60000);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        manager.admobLoaded = true;
        manager.ready = true;
    }
}
