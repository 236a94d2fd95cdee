package delta.anime.wallpapers.exhibit.page;

import androidx.fragment.app.Fragment;

import delta.anime.wallpapers.exhibit.paging.EnterPaging;

/**
 * The launcher: loads the settings, then opens the main screen.
 */
public class EnterPage extends HostPage {

  /**
   * All startup work lives in EnterPaging. This page only hosts it.
   */
  @Override
  protected Fragment createPaging() {
    return new EnterPaging();
  }
}
