/*
 * Picks the next self ad to show: scans the configured list from selfIndex, wrapping around, and
 * takes the first entry whose package is not installed. On a hit it posts code 1 to fill the views
 * and code 3 to show them; with no hit it posts only code 3, so no further rotation is queued.
 */
package app.ads2;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.settings.AppConfig;
import delta.anime.wallpapers.entity.EntSelfBn;

import java.util.List;

public class SelfAdLoadTask implements Runnable {
  public final BannerManager owner;

  public SelfAdLoadTask(final BannerManager owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    this.owner.selfLoaded = false;
    final List<EntSelfBn> list = AppConfig.settings.selfAdList;
    if (list != null) {
      final int cnt = list.size();
      if (cnt > 0) {
        this.owner.selfAd = null;
        final PackageManager pm = this.owner.context.getPackageManager();
        for (int i = 0; i < cnt; i++) {
          // Example: three entries with selfIndex 4 checks 1, 2, 0. If entry 1 is installed and 2
          // is not, entry 2 is shown.
          final int index = i + this.owner.selfIndex;
          final EntSelfBn myAd = list.get(index % cnt);
          PackageInfo info = null;
          try {
            info = pm.getPackageInfo(myAd.pkg, 0);
          } catch (PackageManager.NameNotFoundException ignored) {
            // not installed
          }
          if (info == null) {
            this.owner.selfAd = myAd;
            this.owner.selfLoaded = true;
            this.owner.adShown = true;
            // Advances the start by one from the previous start, not from the chosen entry. In the
            // example above, the next scan starts at 2.
            this.owner.selfIndex++;
            this.owner.handler.sendEmptyMessage(1);
            this.owner.handler.sendEmptyMessage(3);
            return;
          }
        }
      }
    }

    // No entry qualified or the list was null or empty; adShown then depends only on the network
    // flags.
    if (!this.owner.selfLoaded) {
      this.owner.adShown =
          this.owner.admobLoaded || this.owner.facebookLoaded || this.owner.amazonLoaded;
      this.owner.handler.sendEmptyMessage(3);
    }
  }
}
