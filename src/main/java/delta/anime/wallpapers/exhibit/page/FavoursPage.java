/*
 * Obtains a FavoursPaging for "favour" and 3, sets its totalCount to the database's count of
 * favourites, and returns it for the host to show.
 */
package delta.anime.wallpapers.exhibit.page;

import androidx.fragment.app.Fragment;

import app.db.WallDatabase;
import delta.anime.wallpapers.exhibit.paging.FavoursPaging;

/**
 * The favoured wallpapers, newest favourite first.
 */
public class FavoursPage extends HostPage {

  @Override
  protected Fragment createPaging() {
    FavoursPaging paging = FavoursPaging.obtain("favour", 3);
    paging.totalCount = WallDatabase.getInstance(getApplicationContext()).countFavours();
    return paging;
  }
}
