package delta.anime.wallpapers.exhibit.page;

import androidx.fragment.app.Fragment;

import delta.anime.wallpapers.exhibit.paging.LGPaging;

/**
 * The full-size view of one wallpaper: its file, its position in the grid and the grid's paging
 * mode come as extras.
 */
public class LGPage extends HostPage {
  public static final String PHOTO_NAME = "photoName";
  public static final String POSITION = "position";
  public static final String PAGING_MODE = "pagingMode";

  @Override
  protected Fragment createPaging() {
    LGPaging paging = new LGPaging();
    paging.photoName = getIntent().getStringExtra(PHOTO_NAME);
    // A missing extra gives -1 for both position and paging mode.
    paging.position = getIntent().getIntExtra(POSITION, -1);
    paging.pagingMode = getIntent().getIntExtra(PAGING_MODE, -1);
    // Points at the most recently created paging. Since createPaging runs only without saved
    // state, it is not set again after recreation.
    LGPaging.instance = paging;
    return paging;
  }
}
