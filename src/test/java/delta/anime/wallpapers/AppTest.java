/*
 * Base for the app tests under Robolectric: it resets the app's static state before each test, can
 * run ContentServer on the ports of the app's own base addresses, and offers helpers that run the
 * paused main looper, wait on conditions, open pages as the system would and read the database
 * directly. launch, which most tests call first, goes from the launcher page to the main screen
 * with its Newest grid filled.
 */
package delta.anime.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ads.InterstitialManager;
import app.db.WallDatabase;
import app.settings.AppConfig;
import app.settings.PreferencesManager;
import contentserver.ContentServer;
import delta.anime.wallpapers.entity.EntSettings;
import delta.anime.wallpapers.entity.EntWallPP;
import delta.anime.wallpapers.exhibit.page.EnterPage;
import delta.anime.wallpapers.exhibit.page.TabsMainPage;
import delta.anime.wallpapers.exhibit.paging.FavoursPaging;
import delta.anime.wallpapers.exhibit.paging.LGPaging;
import delta.anime.wallpapers.exhibit.paging.SearchEndPaging;
import delta.anime.wallpapers.exhibit.paging.TabCasualPaging;
import delta.anime.wallpapers.exhibit.paging.TabMostFavourPaging;
import delta.anime.wallpapers.exhibit.paging.TabMostNewPaging;
import delta.anime.wallpapers.exhibit.paging.TabParentPaging;

/**
 * Runs the app as a user does, from its launcher, against the content server stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
  /**
   * Relative, so it is resolved against the test run's working directory.
   */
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
    // Restored each time, so the 120-second show delay that AdsTest's timeline counts on holds
    // whatever an earlier test set.
    InterstitialManager.showDelayMs = 120000;
    AppConfig.settings = new EntSettings();
    AppConfig.loading = false;
    AppConfig.currentIndex = 0;
    AppConfig.unlockedAll = false;
    AppConfig.mostNewReload = false;
    AppConfig.mostFavourReload = false;
    AppConfig.zoomScale = 0;
    AppConfig.imageBounds = new RectF();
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
    // Null when the test never started a server.
    if (server != null) server.stop();
  }

  // The stand-in at the addresses of these data indexes, with this data folder and settings.
  public void startServer(Path data, Path settings, int... indexes) throws IOException {
    // One server answers on every listed index: each port is taken from the app's base address for
    // that index, so the app's requests reach it.
    server = new ContentServer(data, settings);
    for (int index : indexes) {
      server.listen(URI.create(CustomNetwork.baseAddress(RuntimeEnvironment.getApplication(), index)).getPort());
    }
  }

  public void startServer() throws IOException {
    // Data and settings.json from the same folder, on the addresses of indexes 0 and 1.
    startServer(DATA, DATA.resolve("settings.json"), 0, 1);
  }

  public static void idle() {
    // Runs every main-looper task that is due now, without moving the looper's clock.
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static void waitFor(String what, BooleanSupplier done) {
    // The deadline is 20 seconds of real time, because the sync and network work run on their own
    // threads while the main looper only moves when idled here; a condition already true returns
    // without idling at all.
    long end = System.currentTimeMillis() + 20000;
    while (!done.getAsBoolean()) {
      // fail throws, which ends the loop with the reason.
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
      idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // An interrupted sleep ends the test as a failure rather than going on.
        throw new AssertionError(e);
      }
    }
  }

  // The next page the app starts, which must be of this class.
  public static Intent nextStarted(Class<? extends Activity> page) {
    // A one-element array lets the lambda store the intent it took; each getNextStartedActivity
    // call removes the intent it returns, so it is kept rather than read twice.
    final Intent[] started = new Intent[1];
    waitFor(page.getSimpleName(), () ->
        (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
    // Fails when another page was started first, since the intent taken is simply the next one.
    assertEquals(page.getName(), started[0].getComponent().getClassName());
    return started[0];
  }

  // Starts the page as the system would, and shows its window, which the host leaves hidden.
  public static <T extends Activity> T open(Class<T> page, Intent intent) {
    // setup takes the activity through create, start, resume and visible; the idle afterwards runs
    // what the now-visible window posted.
    T activity = Robolectric.buildActivity(page, intent).setup().get();
    ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
        "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
    idle();
    return activity;
  }

  public static void idleFor(int seconds) {
    // Moves the main looper's clock forward and runs each delayed message that falls due, such as
    // the 30-second banner rotation.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  // Every wallpaper in the app's database, in this order, within these restriction levels.
  public static List<String> files(Comparator<EntWallPP> order, int low, int high) {
    List<EntWallPP> rows = new ArrayList<>();
    // Reads the wallad table directly, so expected orders come from this sorting and not from the
    // app's queries; low and high are both inclusive, so 0 to 1 keeps restriction levels 0 and 1.
    Cursor cursor = WallDatabase.instance.database.rawQuery("SELECT _id,file,votes,restricts,title FROM wallad", null);
    while (cursor.moveToNext()) {
      EntWallPP row = new EntWallPP();
      row._id = cursor.getInt(0);
      row.file = cursor.getString(1);
      row.votes = cursor.getInt(2);
      row.restricts = cursor.getInt(3);
      row.title = cursor.getString(4);
      if (row.restricts >= low && row.restricts <= high) rows.add(row);
    }
    cursor.close();
    rows.sort(order);
    List<String> files = new ArrayList<>();
    for (EntWallPP row : rows) files.add(row.file);
    return files;
  }

  /**
   * NEWEST is _id descending; HOTTEST is votes descending with ties by file descending, so at
   * equal votes "wall2" comes before "wall10" as strings compare.
   */
  public static final Comparator<EntWallPP> NEWEST = Comparator.comparingInt((EntWallPP w) -> w._id).reversed();
  public static final Comparator<EntWallPP> HOTTEST =
      Comparator.comparingInt((EntWallPP w) -> w.votes).thenComparing(w -> w.file).reversed();

  public static List<String> shown(TabParentPaging paging) {
    List<String> files = new ArrayList<>();
    // The adapter's items are exactly what the grid holds now.
    for (EntWallPP item : paging.adapter.items) files.add(item.file);
    return files;
  }

  // The newest wallpapers from the server are in the database.
  public static void waitForSync() {
    // 150 is the highest id in the server data, the same newest that BrowseTest expects first; the
    // null check covers the time before the database is opened.
    waitFor("the newest wallpapers", () -> WallDatabase.instance != null && WallDatabase.instance.getMaxId() == 150);
  }

  // From the launcher to the main screen, with its Newest grid filled.
  public static TabsMainPage launch() {
    // The launcher opens with no intent and starts the main screen itself; that intent is caught
    // and used to open the main screen the same way.
    open(EnterPage.class, null);
    TabsMainPage main = open(TabsMainPage.class, nextStarted(TabsMainPage.class));
    waitFor("the Newest grid", () -> TabMostNewPaging.instance.adapter != null
        && TabMostNewPaging.instance.adapter.getItemCount() > 0);
    return main;
  }
}
