/*
 * Shows a new PromotesPaging as its whole content, reading no extras from the intent.
 */
package delta.anime.wallpapers.exhibit.page;

import androidx.fragment.app.Fragment;

import delta.anime.wallpapers.exhibit.paging.PromotesPaging;

/**
 * The promoted apps.
 */
public class PromotesPage extends HostPage {

  @Override
  protected Fragment createPaging() {
    return new PromotesPaging();
  }
}
