package delta.anime.wallpapers.exhibit.page;

import androidx.fragment.app.Fragment;

import delta.anime.wallpapers.exhibit.paging.LGPaging;

/**
 * The full-size view of one wallpaper: its file, its position in the grid and the grid's paging
 * mode come as extras.
 */
public class LGPage extends HostPage {
  public static final String PHOTO_NAME = "photoName";
  public static final String PHOTO_WIDTH = "photoWidth";
  public static final String PHOTO_HEIGHT = "photoHeight";

  @Override
  protected Fragment createPaging() {
    LGPaging paging = new LGPaging();
    paging.photoName = getIntent().getStringExtra(PHOTO_NAME);
    paging.photoWidth = getIntent().getIntExtra(PHOTO_WIDTH, -1);
    paging.photoHeight = getIntent().getIntExtra(PHOTO_HEIGHT, -1);
    LGPaging.instance = paging;
    return paging;
  }
}
