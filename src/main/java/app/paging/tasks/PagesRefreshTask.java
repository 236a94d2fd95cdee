/*
 * Rebuilds the page list after its size may have changed. It recomputes pageCount and keeps the
 * current page unless it is now out of range; for example, page 5 with a new count of 3 goes back
 * to 0. It then reloads and shows that page.
 */
package app.paging.tasks;

import delta.anime.wallpapers.exhibit.paging.TabParentPaging;

public class PagesRefreshTask implements Runnable {
  public final TabParentPaging paging;

  public PagesRefreshTask(final TabParentPaging paging) {
    this.paging = paging;
  }

  @Override
  public void run() {
    this.paging.loading = false;
    // Marks the scroll position as unset for the reloaded page.
    this.paging.scrollPos = -1;
    this.paging.updatePageCount();
    if (this.paging.currentPage >= this.paging.pageCount) {
      this.paging.currentPage = 0;
    }
    this.paging.loadPage(this.paging.currentPage);
    this.paging.showPage(this.paging.currentPage);
  }
}
