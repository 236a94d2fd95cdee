package app.paging.tasks;

import delta.anime.wallpapers.exhibit.paging.TabParentPaging;

/**
 * Returns to the first page after recomputing the page count, clearing the loading flag and scroll
 * position before loading and showing page 0.
 */
public class PagesResetTask implements Runnable {
  public final TabParentPaging paging;

  public PagesResetTask(final TabParentPaging paging) {
    this.paging = paging;
  }

  @Override
  public void run() {
    this.paging.loading = false;
    this.paging.scrollPos = -1;
    this.paging.currentPage = 0;
    this.paging.updatePageCount();
    this.paging.loadPage(this.paging.currentPage);
    this.paging.showPage(this.paging.currentPage);
  }
}
