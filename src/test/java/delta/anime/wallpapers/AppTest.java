package delta.anime.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import app.ads.InterstitialManager;
import app.db.WallDatabase;
import app.settings.AppConfig;
import app.settings.PreferencesManager;
import contentserver.ContentServer;
import delta.anime.wallpapers.entity.EntSettings;
import delta.anime.wallpapers.exhibit.page.EnterPage;
import delta.anime.wallpapers.exhibit.page.TabsMainPage;
import delta.anime.wallpapers.exhibit.paging.FavoursPaging;
import delta.anime.wallpapers.exhibit.paging.LGPaging;
import delta.anime.wallpapers.exhibit.paging.SearchEndPaging;
import delta.anime.wallpapers.exhibit.paging.TabCasualPaging;
import delta.anime.wallpapers.exhibit.paging.TabMostFavourPaging;
import delta.anime.wallpapers.exhibit.paging.TabMostNewPaging;

/**
 * Runs the app as a user does, from its launcher, against the content server stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
  public static final Path DATA = Paths.get("stubs/server/data");

  public ContentServer server;

  // The app's singletons outlive a test in the sandbox, while each test gets a new application.
  @Before
  public void resetApp() {
    WallDatabase.instance = null;
    PreferencesManager.instance = null;
    InterstitialManager.instance = null;
    InterstitialManager.admobAd = null;
    InterstitialManager.facebookAd = null;
    InterstitialManager.delayPassed = false;
    InterstitialManager.retryDelayMs = 120000;
    AppConfig.settings = new EntSettings();
    AppConfig.loading = false;
    AppConfig.currentIndex = 0;
    AppConfig.unlockedAll = false;
    AppConfig.mostNewReload = false;
    AppConfig.mostFavourReload = false;
    AppConfig.rotation = 0;
    AppConfig.rectD = new RectF();
    TabMostNewPaging.instance = null;
    TabMostFavourPaging.instance = null;
    TabCasualPaging.instance = null;
    FavoursPaging.instance = null;
    SearchEndPaging.instance = null;
    LGPaging.instance = null;
    LGPaging.ready = false;
  }

  @After
  public void stopServer() {
    if (server != null) server.stop();
  }

  // The stand-in at the addresses of these data indexes, with its own data and these settings.
  public void startServer(String settings, int... indexes) throws IOException {
    server = new ContentServer(DATA, DATA.resolve(settings));
    for (int index : indexes) {
      server.listen(URI.create(CustomNetwork.baseAddress(RuntimeEnvironment.getApplication(), index)).getPort());
    }
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static void waitFor(String what, BooleanSupplier done) {
    long end = System.currentTimeMillis() + 20000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
      idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  // The next page the app starts, which must be of this class.
  public static Intent nextStarted(Class<? extends Activity> page) {
    final Intent[] started = new Intent[1];
    waitFor(page.getSimpleName(), () ->
        (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
    assertEquals(page.getName(), started[0].getComponent().getClassName());
    return started[0];
  }

  // Starts the page as the system would, and shows its window, which the host leaves hidden.
  public static <T extends Activity> T open(Class<T> page, Intent intent) {
    T activity = Robolectric.buildActivity(page, intent).setup().get();
    ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
        "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
    idle();
    return activity;
  }

  // From the launcher to the main screen, with its Newest grid filled.
  public static TabsMainPage launch() {
    open(EnterPage.class, null);
    TabsMainPage main = open(TabsMainPage.class, nextStarted(TabsMainPage.class));
    waitFor("the Newest grid", () -> TabMostNewPaging.instance.adapter != null
        && TabMostNewPaging.instance.adapter.getItemCount() > 0);
    return main;
  }
}
