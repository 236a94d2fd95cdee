/*
 * Moves one page forward with the loading flag set for the duration. Random mode (2) reloads
 * random content instead. Nothing happens on the last page.
 */
package app.paging.tasks;

import android.content.Context;

import delta.anime.wallpapers.CustomTool;
import delta.anime.wallpapers.exhibit.paging.TabParentPaging;

public class NextPageTask implements Runnable {
  public final TabParentPaging paging;

  public NextPageTask(final TabParentPaging paging) {
    this.paging = paging;
  }

  @Override
  public void run() {
    this.paging.loading = true;
    if (this.paging.pagingMode == 2) {
      this.paging.loadRandom();
    } else {
      if (this.paging.currentPage < this.paging.pageCount - 1) {
        this.paging.currentPage++;
        if (this.paging.pagingMode == 1) {
          // True when currentPage+2 is a multiple of 12. Example: currentPage 10 gives 9*12 = 108,
          // so synchronizeStars is asked for 108 entries.
          if (9 * (this.paging.currentPage + 2) % 108 == 0) {
            final Context context = this.paging.getContext();
            if (context != null) {
              CustomTool.getInstance()
                  .synchronizeStars(
                      context.getApplicationContext(),
                      this.paging.sortColumn,
                      "All",
                      9 * (1 + this.paging.currentPage + 1),
                      "TAG");
            }
          }
        }
        // When flag 0 is set, a full refresh replaces the normal load-and-show.
        if (this.paging.isFlagSet(0)) {
          this.paging.refresh();
          this.paging.setFlag(false, 1);
        } else {
          // Loads only when the new page is a multiple of 12. Example: moving from 11 to 12 calls
          // loadPage(12); moving to 13 only shows the page.
          if (9 * this.paging.currentPage % 108 == 0) {
            this.paging.loadPage(this.paging.currentPage);
          }
          this.paging.showPage(this.paging.currentPage);
        }
      }
    }

    this.paging.loading = false;
  }
}
