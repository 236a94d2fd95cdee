package app.paging.tasks;

import delta.anime.wallpapers.exhibit.paging.TabParentPaging;

/**
 * Moves one page back with the loading flag set for the duration. Random mode (2) reloads random
 * content instead. Nothing happens on page 0.
 */
public class PriorPageTask implements Runnable {
  public final TabParentPaging paging;

  public PriorPageTask(final TabParentPaging paging) {
    this.paging = paging;
  }

  @Override
  public void run() {
    this.paging.loading = true;
    if (this.paging.pagingMode == 2) {
      this.paging.loadRandom();
    } else {
      final int currentPage = this.paging.currentPage;
      if (currentPage > 0) {
        this.paging.currentPage = currentPage - 1;
        if (this.paging.isFlagSet(0)) {
          this.paging.refresh();
          this.paging.setFlag(false, 1);
        } else {
          // Tests the page being left, not the new one. Example: going from 12 to 11 calls
          // loadPage(11); going from 11 to 10 only shows the page.
          if (9 * currentPage % 108 == 0) {
            this.paging.loadPage(this.paging.currentPage);
          }
          this.paging.showPage(this.paging.currentPage);
        }
      }
    }

    this.paging.loading = false;
  }
}
