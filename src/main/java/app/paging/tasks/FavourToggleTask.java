/*
 * Saves the favourite state of the shown photo to WallDatabase and clears the busy flag. In paging
 * mode 3 it sets activity result 11 with the photo's position so the caller can react.
 */
package app.paging.tasks;

import android.app.Activity;
import android.content.Intent;

import app.db.WallDatabase;
import delta.anime.wallpapers.exhibit.paging.LGPaging;

public class FavourToggleTask implements Runnable {
  public final LGPaging paging;

  public final boolean favourOn;

  public FavourToggleTask(final LGPaging paging, final boolean isFavourOn) {
    this.paging = paging;
    this.favourOn = isFavourOn;
  }

  @Override
  public void run() {
    // A favourite is stored as the current millisecond timestamp and a non-favourite as an empty
    // string.
    final String favour = this.paging.favourite ? Long.toString(System.currentTimeMillis()) : "";
    final Activity activity = this.paging.getActivity();
    if (activity != null) {
      // database
      WallDatabase.getInstance(activity.getApplicationContext())
          .setFavour(this.paging.photoName, favour);

      if (3 == this.paging.pagingMode) {
        // The result is set only when favourite and loadedFavourite differ.
        if (this.paging.favourite ^ this.paging.loadedFavourite) {
          final Intent intent = new Intent();
          intent.putExtra("position", this.paging.position);
          // Result code 11 carries the position extra.
          activity.setResult(11, intent);
        }
      }
    }

    // Cleared even when no activity was attached, so the next toggle is not blocked.
    this.paging.busy = false;
  }
}
