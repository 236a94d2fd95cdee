/*
 * Drives the banner area by message code on the looper of the thread that created it. Code 0
 * reloads the Amazon banner and reschedules itself. Code 1 fills the self-ad views and queues code
 * 2 thirty seconds later. Code 2 runs a SelfAdLoadTask on a separate thread. Code 3 picks which
 * loaded source's layout sits on top, or hides the area. Codes 1 and 2 form a rotation loop
 * through SelfAdLoadTask, and each network listener sends code 3 whenever its loaded flag changes.
 */
package app.ads2;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.settings.AppConfig;
import delta.anime.wallpapers.CustomNetwork;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the banner manager weakly, so delayed messages do not keep it alive. Messages after it is
 * collected are ignored.
 */
public class AdHandler extends Handler {
  /**
   * The only link from the handler to the manager. Each message reads it once and does nothing
   * once it has been cleared.
   */
  public WeakReference<BannerManager> adManagerRef;

  public AdHandler(final BannerManager adManager) {
    this.adManagerRef = new WeakReference<>(adManager);
  }

  @Override
  public void handleMessage(final Message msg) {
    super.handleMessage(msg);

    final BannerManager adManager = this.adManagerRef.get();
    switch (msg.what) {
      case 1:
        if (adManager != null) {
          // selfAd was set by SelfAdLoadTask just before it sent code 1. The code 2 queued below
          // starts the next pick after 30000 ms, so the self ad keeps rotating every 30 seconds
          // for as long as each pick finds an entry.
          CustomNetwork.getInstance()
              .getSelfIcon(
                  adManager.context, adManager.selfIcon, adManager.selfAd.pkg);
          adManager.selfTitle.setText(adManager.selfAd.title);
          adManager.selfDescribe.setText(adManager.selfAd.content);
          this.sendEmptyMessageDelayed(2, 30000);
        }
        break;
      case 2:
        if (adManager != null) {
          // A fresh single-thread executor per rotation; shutdown lets the one queued task finish
          // and then ends that thread. Results return as codes 1 and 3.
          ExecutorService executor = Executors.newSingleThreadExecutor();
          executor.execute(new SelfAdLoadTask(adManager));
          executor.shutdown();
        }
        break;
      case 3:
        if (adManager != null) {
          // adShown is the OR of the loaded flags as last written by a listener or SelfAdLoadTask;
          // false hides the area outright.
          if (adManager.adShown) {
            if (adManager.type == 5) {
              AppConfig.flagX = true;
            }
            adManager.adGroup.setVisibility(View.VISIBLE);
            adManager.tipView.setVisibility(View.VISIBLE);
            // when no network has a loaded banner, the ad area is hidden again
            if (AppConfig.settings.profitBnOrder == 1) {
              if (adManager.selfLoaded) {
                adManager.selfGroup.bringToFront();
              } else {
                if (adManager.admobLoaded) {
                  adManager.admobLayout.bringToFront();
                } else if (adManager.facebookLoaded) {
                  adManager.facebookLayout.bringToFront();
                } else if (adManager.amazonLoaded) {
                  adManager.amazonLayout.bringToFront();
                } else {
                  adManager.adGroup.setVisibility(View.GONE);
                  adManager.tipView.setVisibility(View.GONE);
                }
              }
            } else if (AppConfig.settings.profitBnOrder == 2) {
              if (adManager.facebookLoaded) {
                adManager.facebookLayout.bringToFront();
              } else {
                if (adManager.admobLoaded) {
                  adManager.admobLayout.bringToFront();
                } else if (adManager.selfLoaded) {
                  adManager.selfGroup.bringToFront();
                } else if (adManager.amazonLoaded) {
                  adManager.amazonLayout.bringToFront();
                } else {
                  adManager.adGroup.setVisibility(View.GONE);
                  adManager.tipView.setVisibility(View.GONE);
                }
              }
            } else {
              if (adManager.admobLoaded) {
                adManager.admobLayout.bringToFront();
              } else if (adManager.facebookLoaded) {
                adManager.facebookLayout.bringToFront();
              } else if (adManager.selfLoaded) {
                adManager.selfGroup.bringToFront();
              } else if (adManager.amazonLoaded) {
                adManager.amazonLayout.bringToFront();
              } else {
                adManager.adGroup.setVisibility(View.GONE);
                adManager.tipView.setVisibility(View.GONE);
              }
            }
          } else {
            if (adManager.type == 5) {
              AppConfig.flagX = true;
            }
            adManager.adGroup.setVisibility(View.GONE);
            adManager.tipView.setVisibility(View.GONE);
          }
        }
        break;
      case 0:
        if (adManager != null) {
          try {
            // Any exception thrown here is printed and does not stop the refresh loop.
            adManager.amazonView.loadAd();
          } catch (Exception e) {
            e.printStackTrace();
          }
          // Repeats every profitBnAmazonRefreshTime ms until release removes all pending messages.
          this.sendEmptyMessageDelayed(0, AppConfig.settings.profitBnAmazonRefreshTime);
        }
        break;
    }
  }
}
