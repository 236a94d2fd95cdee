/*
 * Restores the download controls after an error. It shows the error toast only when getContext
 * returns a context, then makes the download button visible and hides the progress bar in either
 * case.
 */
package app.paging.tasks;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import delta.anime.wallpapers.R;
import delta.anime.wallpapers.exhibit.paging.LGPaging;

public class ErrorToastTask implements Runnable {
  public final LGPaging paging;

  public ErrorToastTask(final LGPaging paging) {
    this.paging = paging;
  }

  @Override
  public void run() {
    final Context context = paging.getContext();
    if (context != null) {
      Toast.makeText(context, R.string.toast_wrong, Toast.LENGTH_SHORT).show();
    }
    // The button is restored even when no toast could be shown.
    paging.downloadButton.setVisibility(View.VISIBLE);
    paging.downloadProgressBar.setVisibility(View.GONE);
  }
}
