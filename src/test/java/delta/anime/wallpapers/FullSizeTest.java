/*
 * Robolectric tests of the full-size photo page, reached by clicking a thumbnail in a grid, plus
 * public static helpers that open a thumbnail, build touch gestures, toggle the star and read a
 * photo's votes from the server. Each test starts the content server where it needs one, launches
 * the main screen and drives the page through its views. It then checks shared static state: the
 * open LGPaging instance, AppConfig's zoom and bounds, the favourites in WallDatabase, toasts, and
 * the bitmap HostWallpaperManager kept. LGPaging.instance is read only after openThumb has opened
 * the page and its photo.
 */
package delta.anime.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import app.ads.AdHandler;
import app.db.WallDatabase;
import app.settings.AppConfig;
import delta.anime.wallpapers.enlarge.LGDraweeView;
import delta.anime.wallpapers.exhibit.page.FavoursPage;
import delta.anime.wallpapers.exhibit.page.LGPage;
import delta.anime.wallpapers.exhibit.page.TabsMainPage;
import delta.anime.wallpapers.exhibit.paging.FavoursPaging;
import delta.anime.wallpapers.exhibit.paging.LGPaging;
import delta.anime.wallpapers.exhibit.paging.TabMostNewPaging;
import delta.anime.wallpapers.exhibit.paging.TabParentPaging;

/**
 * Swaps in HostWallpaperManager, whose setBitmap keeps the bitmap in a static field for the
 * wallpaper test to read.
 */
@Config(shadows = HostWallpaperManager.class)
public class FullSizeTest extends AppTest {

  // The thumbnail at this position of the grid, once it is laid out.
  public static View thumb(TabParentPaging paging, int position) {
    RecyclerView grid = paging.rootView.findViewById(R.id.thumb_grid);
    // A holder exists only once RecyclerView has bound that position, so the lookup is repeated
    // after the wait rather than kept from before it.
    waitFor("the thumbnails", () -> grid.findViewHolderForAdapterPosition(position) != null);
    return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.a_thumb_view);
  }

  // Clicks the thumbnail at this position and opens the full-size page it asks for, once its
  // photo has loaded. Returns the request.
  public static Intent openThumb(TabParentPaging paging, int position) {
    thumb(paging, position).performClick();
    // The click only records the started intent; the page is then created from that same intent,
    // so it gets the extras the grid put in.
    Intent request = nextStarted(LGPage.class);
    open(LGPage.class, request);
    // Waits for the static ready flag and for the page to leave its busy state, so callers can use
    // LGPaging.instance at once.
    waitFor("the big photo", () -> LGPaging.ready && !LGPaging.instance.busy);
    return request;
  }

  /**
   * Sends one touch event to the view, with one finger pointer per x,y pair in xy: four values
   * give two pointers with ids 0 and 1, and an odd last value is dropped by the integer division.
   * time is added to the current uptime as the event time, so callers pass growing offsets to
   * order the steps of a gesture.
   */
  public static void touch(View view, long time, int action, float... xy) {
    int count = xy.length / 2;
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
      coords[i].pressure = 1;
      coords[i].size = 1;
    }
    long now = SystemClock.uptimeMillis();
    // After the pointer arrays come meta state 0, button state 0, precision 1 by 1, device 0, edge
    // flags 0, source 0 and flags 0.
    MotionEvent event = MotionEvent.obtain(now, now + time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    view.dispatchTouchEvent(event);
    // The event comes from a shared pool and goes back to it once dispatched.
    event.recycle();
  }

  /**
   * Two down/up pairs of 10 ms each, the second starting 100 ms after the first by event time,
   * well inside the usual double-tap timeout.
   */
  public static void doubleTap(View view, float x, float y) {
    touch(view, 0, MotionEvent.ACTION_DOWN, x, y);
    touch(view, 10, MotionEvent.ACTION_UP, x, y);
    touch(view, 100, MotionEvent.ACTION_DOWN, x, y);
    touch(view, 110, MotionEvent.ACTION_UP, x, y);
  }

  @Test
  public void opensTheBigPhotoWithItsProgressAndZoomsIt() throws Exception {
    startServer();
    launch();
    openThumb(TabMostNewPaging.instance, 2);
    LGPaging paging = LGPaging.instance;
    assertEquals(TabMostNewPaging.instance.adapter.items.get(2).file, paging.photoName);
    assertEquals(2, paging.position);
    // Once the progress text is hidden it still holds its last value, which must read 100%.
    waitFor("100%", () -> paging.progressText.getVisibility() == View.GONE);
    assertEquals("100%", paging.progressText.getText().toString());
    // Before any gesture the photo is at its fitted scale of 1.
    assertEquals(1f, AppConfig.zoomScale, 0.001f);

    LGDraweeView photo = paging.bigPhoto;
    float x = photo.getWidth() / 2f;
    float y = photo.getHeight() / 2f;
    touch(photo, 0, MotionEvent.ACTION_DOWN, x - 40, y);
    // A second finger goes down as pointer index 1, 80 px from the first; the next move spreads
    // them to 160 px, so the pinch ratio is 160 / 80 = 2, the zoom asserted below.
    touch(photo, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 40, y, x + 40, y);
    touch(photo, 20, MotionEvent.ACTION_MOVE, x - 80, y, x + 80, y);
    touch(photo, 30, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 80, y, x + 80, y);
    touch(photo, 40, MotionEvent.ACTION_UP, x - 80, y);
    assertEquals(2f, AppConfig.zoomScale, 0.001f);
    // At zoom 2 the shown bounds are twice the fitted width kept in maxWidth.
    assertEquals(2 * AppConfig.maxWidth, AppConfig.imageBounds.width(), 0.01f);

    // A one-finger drag of 20 px to the right must move the zoomed photo's left edge by exactly
    // 20.
    float left = AppConfig.imageBounds.left;
    touch(photo, 0, MotionEvent.ACTION_DOWN, x, y);
    touch(photo, 10, MotionEvent.ACTION_MOVE, x + 20, y);
    touch(photo, 20, MotionEvent.ACTION_UP, x + 20, y);
    assertEquals(left + 20, AppConfig.imageBounds.left, 0.01f);

    // A double tap at zoom 2 returns to 1, and the next goes back to 2.
    doubleTap(photo, x, y);
    assertEquals(1f, AppConfig.zoomScale, 0.001f);
    doubleTap(photo, x, y);
    assertEquals(2f, AppConfig.zoomScale, 0.001f);
  }

  @Test
  public void aThumbnailTappedWhileTheGridRefreshesOpensNothing() throws Exception {
    startServer();
    launch();
    TabMostNewPaging paging = TabMostNewPaging.instance;
    View thumb = thumb(paging, 0);
    // Rebinds the grid while the test still holds the old thumbnail view; clicking that stale view
    // must start no activity.
    paging.adapter.notifyDataSetChanged();
    thumb.performClick();
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }

  @Test
  public void storesTheStarAndShowsItOnTheNextVisit() throws Exception {
    startServer();
    launch();
    openThumb(TabMostNewPaging.instance, 1);
    LGPaging paging = LGPaging.instance;
    assertFalse(paging.favouriteButton.isSelected());
    paging.favouriteLayout.performClick();
    assertTrue(paging.favouriteButton.isSelected());
    // The button updates at once on click, but the database write is awaited before leaving the
    // page.
    waitFor("the star stored", () -> WallDatabase.instance.isFavoured(paging.photoName));
    paging.backLayout.performClick();

    // Reopening the same position must show the stored star; clicking again clears it for the same
    // photo name.
    openThumb(TabMostNewPaging.instance, 1);
    waitFor("the star shown", () -> LGPaging.instance.favouriteButton.isSelected());
    LGPaging.instance.favouriteLayout.performClick();
    waitFor("the star cleared", () -> !WallDatabase.instance.isFavoured(paging.photoName));
  }

  // Clicks the star of the open full-size page, waits until it is stored and goes back.
  public static ShadowActivity toggleStarAndBack() {
    LGPaging paging = LGPaging.instance;
    boolean favoured = !paging.favouriteButton.isSelected();
    paging.favouriteLayout.performClick();
    // favoured is the state the click should reach; the wait needs both the database holding it
    // and the page no longer busy before going back.
    waitFor("the star", () -> WallDatabase.instance.isFavoured(paging.photoName) == favoured && !paging.busy);
    paging.backLayout.performClick();
    return shadowOf(paging.getActivity());
  }

  @Test
  public void unfavouredItemsLeaveTheFavouritesAndTheLastClosesThem() throws Exception {
    startServer();
    TabsMainPage main = launch();
    String older = TabMostNewPaging.instance.adapter.items.get(0).file;
    String newer = TabMostNewPaging.instance.adapter.items.get(1).file;
    openThumb(TabMostNewPaging.instance, 0);
    toggleStarAndBack();
    // Puts time between the two stars; the favourites list below is expected with the later star
    // first.
    Thread.sleep(5);
    openThumb(TabMostNewPaging.instance, 1);
    toggleStarAndBack();

    shadowOf(main).clickMenuItem(R.id.menu_favours);
    FavoursPage favours = open(FavoursPage.class, nextStarted(FavoursPage.class));
    FavoursPaging paging = FavoursPaging.instance;
    waitFor("the favourites", () -> paging.adapter.getItemCount() == 2);
    assertEquals(Arrays.asList(newer, older), shown(paging));

    Intent request = openThumb(paging, 0);
    // Opened from the favourites grid, the page carries paging mode 3, and leaving it unstarred
    // sets result code 11.
    assertEquals(3, LGPaging.instance.pagingMode);
    ShadowActivity big = toggleStarAndBack();
    assertEquals(11, big.getResultCode());
    // The result the big page set is handed to the favourites page by hand; from it that page
    // drops the unstarred item from its grid.
    shadowOf(favours).receiveResult(request, big.getResultCode(), big.getResultIntent());
    waitFor("one left", () -> shown(paging).equals(Arrays.asList(older)));

    request = openThumb(paging, 0);
    big = toggleStarAndBack();
    shadowOf(favours).receiveResult(request, big.getResultCode(), big.getResultIntent());
    // Unstarring the last favourite makes the favourites page finish.
    waitFor("the favourites closed", favours::isFinishing);
  }

  @Test
  public void savesToPicturesAfterAskingForStorageAndTellsWhenItIsThere() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    startServer();
    launch();
    openThumb(TabMostNewPaging.instance, 0);
    LGPaging paging = LGPaging.instance;
    Activity page = paging.getActivity();
    // The first save click asks for write permission instead of saving.
    paging.downloadLayout.performClick();
    ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
    assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);

    // Granting in the shadow and then calling the callback by hand stands for the user accepting
    // the request.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        new int[]{PackageManager.PERMISSION_GRANTED});
    // The expected file is named after the photo with a .jpg extension in the public Pictures
    // folder.
    File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        paging.photoName + ".jpg");
    waitFor("saved", () -> "Wallpaper saved to Pictures".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(saved.length() > 0);

    // A second click on the same photo finds the file and only toasts; idle lets that run before
    // the toast is read.
    paging.downloadLayout.performClick();
    idle();
    assertEquals("This wallpaper is already saved", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void saysWhenThePhotoCanNoLongerBeFetchedAndSavesItLater() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    startServer();
    launch();
    openThumb(TabMostNewPaging.instance, 0);
    LGPaging paging = LGPaging.instance;
    // With the server stopped and Fresco's memory and disk caches cleared, the photo can no longer
    // be had.
    server.stop();
    Fresco.getImagePipeline().clearCaches();

    paging.downloadLayout.performClick();
    // Counting toasts tells this action's error from the next one; afterwards the download button
    // is back and its progress bar hidden.
    waitFor("the error", () -> ShadowToast.shownToastCount() == 1 && !paging.busy);
    assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    assertEquals(View.VISIBLE, paging.downloadButton.getVisibility());
    assertEquals(View.GONE, paging.downloadProgressBar.getVisibility());
    // Setting the wallpaper fails the same way and restores its own button.
    paging.wpLayout.performClick();
    waitFor("the error", () -> ShadowToast.shownToastCount() == 2 && !paging.busy);
    assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    assertEquals(View.VISIBLE, paging.wpButton.getVisibility());
    assertEquals(View.GONE, paging.wpProgressBar.getVisibility());

    // With the server back, the same page can save the photo.
    startServer();
    paging.downloadLayout.performClick();
    waitFor("saved", () -> "Wallpaper saved to Pictures".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        paging.photoName + ".jpg").length() > 0);
  }

  /**
   * Finds the photo by name in the server's star list, sorted by votes and asked for up to 999
   * entries, and returns its ratings. A JSON error, or a name not in the list, fails the test with
   * an AssertionError.
   */
  public static int serverVotes(String file) {
    try {
      JSONArray stars = new JSONObject(CustomNetwork.getInstance().connectRemotePath(RuntimeEnvironment.getApplication(),
          "settings/synchro_star.php?sortBy=votes&category=All&beginIndex=0&levelSketchy=0&levelSfw=2&getSize=999&newestID=999",
          0)).getJSONArray("eleWallPP");
      for (int i = 0; i < stars.length(); i++) {
        if (stars.getJSONObject(i).getString("name").equals(file)) return stars.getJSONObject(i).getInt("ratings");
      }
    } catch (JSONException e) {
      throw new AssertionError(e);
    }
    throw new AssertionError(file);
  }

  @Test
  public void setsTheFramedPartAsWallpaperAndStarsItOnTheServer() throws Exception {
    startServer();
    launch();
    openThumb(TabMostNewPaging.instance, 0);
    LGPaging paging = LGPaging.instance;
    // Votes before the action, so the server's count can be compared after it.
    int votes = serverVotes(paging.photoName);
    paging.wpLayout.performClick();
    waitFor("set", () -> "Wallpaper set".equals(ShadowToast.getTextOfLatestToast()));
    Bitmap wallpaper = HostWallpaperManager.wallpaper;
    // the fitted photo, cut to the screen's shape
    assertEquals(AppConfig.scale, wallpaper.getWidth() / (float) wallpaper.getHeight(), 0.01f);
    // Setting the wallpaper also stars the photo on the server, raising its votes by one.
    waitFor("the star on the server", () -> serverVotes(paging.photoName) == votes + 1);
  }

  @Test
  public void backClosesThePageAndShowsAnInterstitialOnlyAfterTheDelay() throws Exception {
    startServer();
    launch();
    openThumb(TabMostNewPaging.instance, 0);
    app.ads.InterstitialManager ads = app.ads.InterstitialManager.instance;
    // Marks an interstitial as loaded, so whether one is queued depends on the delay.
    ads.ready = ads.admobLoaded = true;
    LGPaging.instance.backLayout.performClick();
    // Right after opening, back closes the page without queuing an interstitial.
    assertFalse(ads.handler.hasMessages(AdHandler.SHOW_INTERSTITIAL));
    assertTrue(LGPaging.instance.getActivity().isFinishing());

    openThumb(TabMostNewPaging.instance, 0);
    // After idleFor(120) the delay flag is set and the loaded flags are set again, so this back
    // queues the interstitial as well as finishing.
    idleFor(120);
    assertTrue(app.ads.InterstitialManager.delayPassed);
    ads.ready = ads.admobLoaded = true;
    LGPaging.instance.backLayout.performClick();
    assertTrue(ads.handler.hasMessages(AdHandler.SHOW_INTERSTITIAL));
    assertTrue(LGPaging.instance.getActivity().isFinishing());
  }
}
