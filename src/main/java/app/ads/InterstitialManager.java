/*
 * Holds the shared interstitial state: two static ad objects, a static flag that turns true once
 * the show delay has passed, and per-instance loaded and ready flags. The load methods create the
 * ad objects and then hand the work to AdHandler. The two listeners report results back into the
 * flags and schedule retries through the same handler. A close or dismissal also restarts the show
 * delay through resetDelay.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

import app.settings.AppConfig;

// This class used to manage interstitial ad with flag and using it according to flag
public class InterstitialManager {
    /**
     * Volatile so that a thread passing the first null check in getInstance sees a fully built
     * instance.
     */
    public static volatile InterstitialManager instance = null;
    public static InterstitialAd admobAd;
    public static com.facebook.ads.InterstitialAd facebookAd;
    public static boolean delayPassed = false;
    /**
     * Starts at 120000 ms, but resetDelay only ever raises it to 300000.
     */
    public static int showDelayMs = 120000;

    public boolean admobLoaded = false;
    public boolean facebookLoaded = false;
    public boolean ready = false;
    public Context context;
    public AdHandler handler;

    public InterstitialManager(final Context context) {
        this.context = context;
        handler = new AdHandler(this);
    }

    public static InterstitialManager getInstance(Context context) {
        if (instance == null) {
            //Double check locking pattern
            synchronized (InterstitialManager.class) {
                if (instance == null) {
                    instance = new InterstitialManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Pending PASS_DELAY messages are removed before a new one is posted, so only the latest reset
     * counts. For example, resets at t=0 and t=100 s make delayPassed true at t=400 s, not at 300
     * s.
     */
    public void resetDelay() {
        showDelayMs = 300000;
        delayPassed = false;
        handler.removeMessages(AdHandler.PASS_DELAY);
        handler.sendEmptyMessageDelayed(AdHandler.PASS_DELAY, showDelayMs);
    }

    public void loadAdmobAd() {
        // The AdMob object is built once and reused; each call then only posts ADMOB_INTERSTITIAL,
        // and the handler decides whether a load is needed.
        if (admobAd == null) {
            admobAd = new InterstitialAd(context);
            admobAd.setAdUnitId(AppConfig.settings.profitInterstitialAdmob);
            admobAd.setAdListener(new AdMobListener(this));
        }
        handler.sendEmptyMessage(AdHandler.ADMOB_INTERSTITIAL);
    }

    public void loadFacebookAd() {
        // The Facebook ad is rebuilt on every call: the old one is destroyed before a new one
        // takes its place and starts loading.
        if (facebookAd != null) {
            facebookAd.destroy();
            facebookAd = null;
        }

        facebookAd = new com.facebook.ads.InterstitialAd(context, AppConfig.settings.profitInterstitialFb);
        FacebookListener facebookAdListener = new FacebookListener(this);
        facebookAd.loadAd(
                facebookAd.buildLoadAdConfig()
                        .withAdListener(facebookAdListener)
                        .build());
    }
}
