/*
 * Owns one banner slot. It binds the network layouts and self-ad views from a root view, starts a
 * load for each source enabled in AppConfig.settings, and keeps one loaded flag per source.
 * Listeners and SelfAdLoadTask write those flags and post to the AdHandler, which chooses on its
 * looper which layout is on top. The constructor runs before loadAds. release destroys the network
 * views and drops every queued message, ending the Amazon refresh and self-ad rotation loops.
 */
package app.ads2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;

import com.amazon.device.ads.AdLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.settings.AppConfig;
import delta.anime.wallpapers.R;
import delta.anime.wallpapers.entity.EntSelfBn;

import java.util.Random;
import java.util.concurrent.Executors;

public class BannerManager {
  /**
   * A value of 5 starts the self-ad scan at a random entry and makes the handler set
   * AppConfig.flagX on every code 3. Any other value becomes the starting self-ad index.
   */
  public int type;

  public Context context;

  public TextView tipView;

  public FrameLayout admobLayout;
  public FrameLayout amazonLayout;
  public FrameLayout facebookLayout;

  public Group selfGroup;
  public SimpleDraweeView selfIcon;
  public TextView selfTitle;
  public TextView selfDescribe;
  public TextView selfInstallButton;

  public Group adGroup;

  public AdView admobView;
  public AdLayout amazonView;
  public com.facebook.ads.AdView facebookView;

  /**
   * True when at least one source has a banner; each listener and SelfAdLoadTask recomputes it
   * from the flags below before posting code 3.
   */
  public boolean adShown = false;

  public boolean admobLoaded = false;
  public boolean facebookLoaded = false;
  public boolean amazonLoaded = false;

  /**
   * Created in the constructor; its messages drive Amazon reloads, self-ad rotation and the choice
   * of layout.
   */
  public AdHandler handler;

  public BannerManager(final Context context, final View root, final int type) {
    this.context = context;
    this.tipView = root.findViewById(R.id.adTip);

    this.admobLayout = root.findViewById(R.id.admobLayout);
    this.amazonLayout = root.findViewById(R.id.amazonLayout);
    this.facebookLayout = root.findViewById(R.id.fbLayout);

    this.selfIcon = root.findViewById(R.id.selfAdIcon);
    this.selfTitle = root.findViewById(R.id.selfAdTitle);
    this.selfDescribe = root.findViewById(R.id.selfAdDescribe);
    this.selfInstallButton = root.findViewById(R.id.selfAdInstallButton);
    // clickListener is a field initializer, so it is already assigned when the constructor body
    // reaches this line.
    this.selfInstallButton.setOnClickListener(this.clickListener);
    this.selfGroup = root.findViewById(R.id.selfAdUnitGroup);

    this.adGroup = root.findViewById(R.id.adGroup);
    // The area and tip stay hidden until a code 3 finds a loaded source.
    this.adGroup.setVisibility(View.GONE);

    this.tipView.setVisibility(View.GONE);

    AppConfig.flagX = true;
    this.handler = new AdHandler(this);
    this.type = type;
    // Example: type 5 with four self ads draws selfIndex from 0 to 3, say 2, so the first scan
    // tries entries 2, 3, 0, 1. With a null or empty list, or self ads off, it starts at 0.
    if (type == 5) {
      if (AppConfig.settings.profitBnSelfOn > 0) {
        final int count =
            AppConfig.settings.selfAdList != null ? AppConfig.settings.selfAdList.size() : 0;
        this.selfIndex = count > 0 ? new Random().nextInt(count) : 0;
      } else {
        this.selfIndex = 0;
      }
    } else {
      this.selfIndex = type;
    }
  }

  public void loadAds() {
    if (AppConfig.settings.profitBnAdmobOn > 0) {
      this.admobView = new AdView(this.context);
      // profitBnAdmobOn of 1 requests a standard banner; 2 or more requests a smart banner.
      this.admobView.setAdSize(
          AppConfig.settings.profitBnAdmobOn > 1 ? AdSize.SMART_BANNER : AdSize.BANNER);
      this.admobView.setAdUnitId(AppConfig.settings.profitBnAdmob);
      this.admobView.setAdListener(new AdmobListener(this));
      final AdRequest request =
          new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
      this.admobLayout.addView(this.admobView);
      admobView.loadAd(request);
    }

    if (AppConfig.settings.profitBnAmazonOn > 0) {
      this.amazonView = new AdLayout(this.context, com.amazon.device.ads.AdSize.SIZE_320x50);
      final FrameLayout.LayoutParams params =
          new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      amazonView.setListener(new AmazonListener(this));
      this.amazonLayout.addView(amazonView, params);
      // Starts the Amazon loop at once; code 0 then repeats after each refresh interval.
      this.handler.sendEmptyMessageDelayed(0, 0);
    }

    if (AppConfig.settings.profitBnSelfOn > 0) {
      // The self-ad scan queries PackageManager, so it runs on its own thread and reports back
      // through codes 1 and 3.
      Executors.newSingleThreadExecutor().execute(new SelfAdLoadTask(this));
    }

    if (AppConfig.settings.profitBnFbOn > 0) {
      // A Facebook view left from an earlier call is destroyed before its replacement is created
      // and added.
      if (this.facebookView != null) {
        this.facebookView.destroy();
        this.facebookView = null;
      }

      this.facebookView =
          new com.facebook.ads.AdView(
              this.context, AppConfig.settings.profitBnFb, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
      this.facebookLayout.addView(this.facebookView);
      final FacebookListener listener = new FacebookListener(this);
      this.facebookView.loadAd(this.facebookView.buildLoadAdConfig().withAdListener(listener).build());
    }
  }

  /**
   * Written by SelfAdLoadTask. selfAd is the entry on screen. selfIndex is where the next scan
   * starts; it grows by one per successful pick and is wrapped by modulo when used.
   */
  public boolean selfLoaded = false;
  public EntSelfBn selfAd;

  public int selfIndex;

  /**
   * Each view is destroyed and nulled, so a second call skips them. Removing with a null token
   * clears every pending message, so no further Amazon reload or self-ad rotation runs from the
   * queue.
   */
  public void release() {
    if (this.admobView != null) {
      this.admobView.destroy();
      this.admobView = null;
    }
    if (this.amazonView != null) {
      this.amazonView.destroy();
      this.amazonView = null;
    }
    if (this.facebookView != null) {
      this.facebookView.destroy();
      this.facebookView = null;
    }
    if (this.handler != null) {
      this.handler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * Shows a confirm dialog with the current self ad's title and text; the positive button opens
   * the store page for its package.
   */
  public View.OnClickListener clickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
          if (view.getId() == R.id.selfAdInstallButton) {
            new AlertDialog.Builder(context)
                .setTitle(selfAd.title)
                .setMessage(selfAd.content)
                .setPositiveButton(
                    R.string.promote_install,
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        String myPkg = selfAd.pkg;
                        // A package name made only of spaces falls back to this app's own package.
                        if (myPkg != null && myPkg.replaceAll(" ", "").equals("")) {
                          myPkg = context.getPackageName();
                        }
                        // If no activity can handle the market link, the exception is printed and
                        // nothing opens.
                        try {
                          context.startActivity(
                              new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + myPkg)));
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                      }
                    })
                .setNegativeButton(
                    R.string.promote_cancel,
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                      }
                    })
                .show();
          }
        }
      };
}
