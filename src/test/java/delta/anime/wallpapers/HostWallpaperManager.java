package delta.anime.wallpapers;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: Robolectric 4.18.1's own WallpaperManager shadow names a class of SDK 36 and
 * can't load on SDK 35, so tests that set a wallpaper give the host this one, which keeps it.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager {
  /**
   * The last bitmap passed to setBitmap. It is static and not cleared between tests.
   */
  public static Bitmap wallpaper;

  @Implementation
  protected static WallpaperManager getInstance(Context context) {
    // A bare instance made by reflection, so the app's calls reach setBitmap.
    return ReflectionHelpers.callConstructor(WallpaperManager.class);
  }

  @Implementation
  protected void setBitmap(Bitmap bitmap) {
    wallpaper = bitmap;
  }
}
