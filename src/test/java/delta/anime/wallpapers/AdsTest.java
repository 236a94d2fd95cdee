/*
 * Checks the ads through the launched app: the self-ad fallback and its rotation, hiding when
 * nothing loads, the install dialog's store link, which loaded banner message 3 brings to the
 * front for each profitBnOrder, the interstitial retry timing and which interstitial the back
 * button asks for. Several tests set the managers' loaded flags by hand and post handler messages,
 * so the result depends only on those flags and the settings.
 */
package delta.anime.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.ads.AdHandler;
import app.ads.AdMobListener;
import app.ads.InterstitialManager;
import app.ads2.BannerManager;
import app.settings.AppConfig;
import delta.anime.wallpapers.entity.EntSelfBn;
import delta.anime.wallpapers.entity.EntSettings;
import delta.anime.wallpapers.exhibit.page.TabsMainPage;
import delta.anime.wallpapers.exhibit.paging.LGPaging;
import delta.anime.wallpapers.exhibit.paging.TabMostNewPaging;

public class AdsTest extends AppTest {

  @Test
  public void showsTheFirstSelfAdNotInstalledWhenNoBannerLoadsAndRotatesIt() throws Exception {
    startServer();
    launch();
    BannerManager banner = TabMostNewPaging.instance.banner;
    waitFor("the self ad", () -> banner.adGroup.getVisibility() == View.VISIBLE
        && "Sample Puzzle".equals(banner.selfTitle.getText().toString()));
    // None of the three network banners loaded, so the self ad seen is the fallback.
    assertFalse(banner.admobLoaded || banner.amazonLoaded || banner.facebookLoaded);
    Set<String> shown = new HashSet<>();
    // Four 30-second steps of the looper clock; across them the titles must be exactly the two
    // sample ones, so the rotation reaches the second and comes back.
    for (int i = 0; i < 4; i++) {
      idleFor(30);
      waitFor("the next self ad", () -> banner.selfLoaded);
      idle();
      shown.add(banner.selfTitle.getText().toString());
    }
    assertEquals(new HashSet<>(Arrays.asList("Sample Puzzle", "Sample Clock")), shown);
  }

  // A banner area of the grid page, on the main screen.
  public static BannerManager banner(TabsMainPage main) {
    // Inflated with no parent, this gives a BannerManager its own views, apart from any tab's
    // banner.
    View root = LayoutInflater.from(main).inflate(R.layout.paging_shrinks_grid, null);
    return new BannerManager(main, root, 0);
  }

  @Test
  public void hidesTheBannersWhenNoneLoadsAndNoSelfAdIsLeft() throws Exception {
    TabsMainPage main = launch();
    AppConfig.settings = new EntSettings();
    AppConfig.settings.profitBnAdmobOn = 1;
    AppConfig.settings.profitBnSelfOn = 1;
    EntSelfBn self = new EntSelfBn();
    // The only self ad names this app's own package; the test expects no self ad to load and the
    // whole group to end hidden.
    self.pkg = main.getPackageName();
    AppConfig.settings.selfAdList = Arrays.asList(self);
    BannerManager banner = banner(main);
    // Made visible first, so the wait shows that loadAds itself hid the group.
    banner.adGroup.setVisibility(View.VISIBLE);
    banner.loadAds();
    waitFor("the banners hidden", () -> !banner.adShown && banner.adGroup.getVisibility() == View.GONE);
    assertFalse(banner.selfLoaded);
  }

  @Test
  public void installDialogOpensTheStoreLinkOfTheSelfAd() throws Exception {
    TabsMainPage main = launch();
    BannerManager banner = banner(main);
    // One real package name and one of spaces, each with a new self ad, clicking install and then
    // the dialog's positive button.
    for (String pkg : new String[]{"delta.sample.puzzle", "   "}) {
      banner.selfAd = new EntSelfBn();
      banner.selfAd.pkg = pkg;
      banner.selfInstallButton.performClick();
      ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      // a package of spaces stands for this app
      String shown = pkg.trim().isEmpty() ? main.getPackageName() : pkg;
      assertEquals(Uri.parse("market://details?id=" + shown),
          shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }
  }

  // message 3 brings the first loaded banner in the settings' order to the front
  @Test
  public void bringsTheBannerOfTheSettingsOrderToTheFront() throws Exception {
    TabsMainPage main = launch();
    BannerManager banner = banner(main);
    View self = banner.selfGroup;
    // Each row sets the order and the loaded banners and names the view expected on top: order 0
    // ranks admob, facebook, self, amazon; in order 1 self beats admob and facebook beats amazon;
    // in order 2 facebook beats admob, admob beats self and self beats amazon.
    check(banner, 0, "admob facebook self", banner.admobLayout);
    check(banner, 0, "facebook self amazon", banner.facebookLayout);
    check(banner, 0, "self amazon", self);
    check(banner, 0, "amazon", banner.amazonLayout);
    check(banner, 1, "admob self", self);
    check(banner, 1, "facebook amazon", banner.facebookLayout);
    check(banner, 2, "admob facebook", banner.facebookLayout);
    check(banner, 2, "admob self", banner.admobLayout);
    check(banner, 2, "self amazon", self);
    // Nothing loaded hides the group whatever the order.
    check(banner, 1, "", null);
    // With adShown false, message 3 leaves the group hidden even though a banner is loaded.
    banner.adShown = false;
    banner.admobLoaded = true;
    banner.handler.sendEmptyMessage(3);
    idle();
    assertEquals(View.GONE, banner.adGroup.getVisibility());
  }

  public static void check(BannerManager banner, int order, String loaded, View front) {
    AppConfig.settings.profitBnOrder = order;
    banner.adShown = true;
    banner.admobLoaded = loaded.contains("admob");
    banner.facebookLoaded = loaded.contains("facebook");
    banner.selfLoaded = loaded.contains("self");
    banner.amazonLoaded = loaded.contains("amazon");
    banner.handler.sendEmptyMessage(3);
    idle();
    if (front == null) {
      assertEquals(View.GONE, banner.adGroup.getVisibility());
      return;
    }
    assertEquals(View.VISIBLE, banner.adGroup.getVisibility());
    ViewGroup parent = (ViewGroup) banner.admobLayout.getParent();
    // The front view is the shared parent's last child, the one drawn on top; the parent is taken
    // from admobLayout, so every expected view must sit under it too.
    assertEquals(order + ": " + loaded, front, parent.getChildAt(parent.getChildCount() - 1));
  }

  @Test
  public void retriesInterstitialsAMinuteAfterAFailureOrACloseAndLetsThemShowAfterTheDelay() throws Exception {
    startServer();
    launch();
    InterstitialManager ads = InterstitialManager.instance;
    assertTrue(ads.handler.hasMessages(0));
    idleFor(60);
    assertFalse(InterstitialManager.delayPassed);
    // loaded again, failed again
    assertTrue(ads.handler.hasMessages(0));
    idleFor(60);
    assertTrue(InterstitialManager.delayPassed);

    new AdMobListener(ads).onAdClosed();
    assertFalse(InterstitialManager.delayPassed);
    assertTrue(ads.handler.hasMessages(0));
    idleFor(240);
    assertFalse(InterstitialManager.delayPassed);
    idleFor(60);
    assertTrue(InterstitialManager.delayPassed);
  }

  @Test
  public void backShowsTheInterstitialOfTheSettingsOrder() throws Exception {
    startServer();
    launch();
    InterstitialManager ads = InterstitialManager.instance;
    // The delay is marked passed and every loaded flag set, so only the order decides which show
    // message is queued.
    InterstitialManager.delayPassed = true;
    for (int order : new int[]{1, 0}) {
      // Each round opens a thumbnail again, since back leaves the full-size page.
      FullSizeTest.openThumb(TabMostNewPaging.instance, 0);
      AppConfig.settings.profitInterstitialOrder = order;
      ads.ready = ads.admobLoaded = ads.facebookLoaded = true;
      LGPaging.instance.backLayout.performClick();
      // Facebook first for order 1, AdMob first otherwise
      assertEquals(order == 1, ads.handler.hasMessages(AdHandler.SHOW_FACEBOOK_INTERSTITIAL));
      assertEquals(order != 1, ads.handler.hasMessages(AdHandler.SHOW_INTERSTITIAL));
      // Running the queued messages before the next round keeps one round's show message out of
      // the next round's checks.
      idle();
    }
  }
}
