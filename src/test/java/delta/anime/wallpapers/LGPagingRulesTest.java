/*
 * Rules of the full-size page checked without a server: its actions do nothing until the photo is
 * ready and the page idle, and WallpaperSetter crops a generated photo to the framed part. Every
 * pixel of that photo encodes its own position, so the crop's first pixel tells where it started.
 * The crop helper sets the AppConfig screen, view and zoom values WallpaperSetter is run against
 * before each call.
 */
package delta.anime.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.paging.tasks.WallpaperSetter;
import app.settings.AppConfig;
import delta.anime.wallpapers.exhibit.page.LGPage;
import delta.anime.wallpapers.exhibit.paging.LGPaging;

@Config(shadows = HostWallpaperManager.class)
public class LGPagingRulesTest extends AppTest {

  // A full-size page whose photo never loads: no server.
  public static LGPaging page() {
    // No server is started, so only the star lookup finishes; the helper waits for that before
    // returning.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), LGPage.class);
    intent.putExtra(LGPage.PHOTO_NAME, "wall001");
    open(LGPage.class, intent);
    waitFor("the star looked up", () -> !LGPaging.instance.busy);
    return LGPaging.instance;
  }

  @Test
  public void actionsWaitForThePhotoAndForEachOther() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    LGPaging paging = page();
    // Both rounds must block all three actions: first with the photo not ready, then with it ready
    // but the page busy. LGPaging.ready is static and stays true after the loop, so clearing busy
    // alone lets the star through.
    for (boolean ready : new boolean[]{false, true}) {
      LGPaging.ready = ready;
      paging.busy = ready;
      paging.favouriteLayout.performClick();
      paging.downloadLayout.performClick();
      paging.wpLayout.performClick();
      assertFalse(paging.favouriteButton.isSelected());
      assertNull(shadowOf(paging.getActivity()).getLastRequestedPermission());
      assertEquals(View.VISIBLE, paging.wpButton.getVisibility());
    }
    paging.busy = false;
    paging.favouriteLayout.performClick();
    assertTrue(paging.favouriteButton.isSelected());
  }

  // Each pixel of the photo tells where it is: x in the high bits, y in the low ones.
  public static Bitmap photo(int width, int height) {
    int[] pixels = new int[width * height];
    for (int y = 0; y < height; y++) {
      // x starts at bit 10 and y takes the low ten bits, so y must stay below 1024, and with alpha
      // in the top byte x may reach 16383. For example, the pixel at (3, 5) is 0xFF000000 | 3072 |
      // 5.
      for (int x = 0; x < width; x++) pixels[y * width + x] = 0xFF000000 | (x << 10) | y;
    }
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
  }

  // The crop of a photo shown in a 480x800 view on a screen of ratio 0.5.
  public static void crop(LGPaging paging, Bitmap photo, float fittedWidth, RectF shown, float zoom,
      int x, int y, int width, int height) {
    // Screen ratio 0.5 means the wallpaper's width is half its height; the view is 480 by 800.
    AppConfig.scale = 0.5f;
    AppConfig.minWidth = 480;
    AppConfig.minHeight = 800;
    AppConfig.maxWidth = fittedWidth;
    AppConfig.imageBounds = shown;
    AppConfig.zoomScale = zoom;
    new WallpaperSetter(paging).onNewResultImpl(photo);
    Bitmap wallpaper = HostWallpaperManager.wallpaper;
    // Size and first pixel pin down the crop, since that pixel's value gives its x and y in the
    // photo.
    assertEquals(width, wallpaper.getWidth());
    assertEquals(height, wallpaper.getHeight());
    assertEquals(0xFF000000 | (x << 10) | y, wallpaper.getPixel(0, 0));
  }

  // wider or taller than the screen's shape, fitted or zoomed in
  @Test
  public void cropsThePhotoToTheFramedPart() {
    LGPaging paging = page();
    Bitmap wide = photo(1000, 1000);
    // Fitted, the 1000-square photo gives 495 by 997, near the 0.5 ratio; zoomed twice into bounds
    // 960 wide, the crop shrinks to 414 by 832.
    crop(paging, wide, 480, new RectF(0, 160, 480, 640), 1, 252, 0, 495, 997);
    crop(paging, wide, 480, new RectF(-240, -80, 720, 880), 2, 292, 83, 414, 832);
    Bitmap tall = photo(500, 1000);
    // The tall photo fitted at 400 by 800 already has the screen's ratio, so nearly all of it is
    // kept; at zoom 2 about half of each side remains, from (100, 200).
    crop(paging, tall, 400, new RectF(40, 0, 440, 800), 1, 0, 1, 498, 996);
    crop(paging, tall, 400, new RectF(-160, -400, 640, 1200), 2, 100, 200, 299, 598);
  }

  @Test
  public void saysSomethingWentWrongWhenTheCropFallsOutside() {
    LGPaging paging = page();
    paging.busy = true;
    HostWallpaperManager.wallpaper = null;
    AppConfig.imageBounds = new RectF(0, 160, 480, 640);
    // A zoom of 0 with a 100-pixel photo puts the crop outside it; the setter must then set no
    // wallpaper, toast the error and clear the busy flag set above.
    AppConfig.zoomScale = 0;
    new WallpaperSetter(paging).onNewResultImpl(photo(100, 100));
    idle();
    assertNull(HostWallpaperManager.wallpaper);
    assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    assertFalse(paging.busy);
  }
}
