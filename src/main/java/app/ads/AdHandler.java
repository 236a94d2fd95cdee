/*
 * Runs the ad code's delayed and queued work on an Android Handler. The listeners and
 * InterstitialManager post message codes, and handleMessage turns each code into loading an ad,
 * showing an ad, or marking that the show delay has passed. The handler reaches its manager only
 * through a weak reference, so five of the six cases do nothing once the manager is gone.
 * PASS_DELAY touches only static state and runs regardless. Ad objects are read from
 * InterstitialManager's static fields, not from the manager instance.
 */
package app.ads;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdRequest;

import java.lang.ref.WeakReference;

public class AdHandler extends Handler {
    static final int ADMOB_INTERSTITIAL = 1;
    public static final int PASS_DELAY = 2;
    public static final int SHOW_INTERSTITIAL = 3;
    static final int FACEBOOK_INTERSTITIAL = 4;
    /**
     * Sent by the AdMob listener a minute after a close or failure.
     */
    static final int DELAYED_LOAD = 0;
    public static final int SHOW_FACEBOOK_INTERSTITIAL = 5;
    /**
     * Because this reference is weak, a pending message does not by itself keep the manager and
     * its Context alive, and get() may return null when a message arrives.
     */
    public WeakReference<InterstitialManager> managerRef;

    public AdHandler(InterstitialManager manager) {
        managerRef = new WeakReference<>(manager);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        InterstitialManager manager = managerRef.get();
        switch (msg.what) {
            case DELAYED_LOAD:
                if (manager != null) {
                    manager.loadAdmobAd();
                }
                break;
            case ADMOB_INTERSTITIAL:
                if (manager != null) {
                    // A load is requested only when the AdMob object exists and is neither loading
                    // nor loaded, so repeated ADMOB_INTERSTITIAL messages do not start overlapping
                    // requests.
                    if (InterstitialManager.admobAd != null && !InterstitialManager.admobAd.isLoading() && !InterstitialManager.admobAd.isLoaded()) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialManager.admobAd.loadAd(adRequest);
                    }
                }
                break;
            case PASS_DELAY:
                // The flag is set without a manager check; resetDelay clears it and arms this
                // message again.
                InterstitialManager.delayPassed = true;
                break;
            case SHOW_FACEBOOK_INTERSTITIAL:
                if (manager != null) {
                    // The ad is shown only when it is loaded and not invalidated; otherwise the
                    // message is dropped with no retry.
                    if (InterstitialManager.facebookAd != null && InterstitialManager.facebookAd.isAdLoaded() && !InterstitialManager.facebookAd.isAdInvalidated()) {
                        InterstitialManager.facebookAd.show();
                    }
                }
                break;
            case FACEBOOK_INTERSTITIAL:
                if (manager != null) {
                    manager.loadFacebookAd();
                }
                break;
            case SHOW_INTERSTITIAL:
                if (manager != null) {
                    // This code shows only the AdMob ad; the Facebook ad has its own code.
                    if (InterstitialManager.admobAd != null && InterstitialManager.admobAd.isLoaded()) {
                        InterstitialManager.admobAd.show();
                    }
                }
                break;
        }
    }
}
