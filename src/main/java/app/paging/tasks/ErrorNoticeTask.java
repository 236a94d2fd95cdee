/*
 * Runs on the UI thread after a failed download. It shows a short error toast when getContext
 * returns a context, and always puts the download button back and hides the progress bar.
 */
package app.paging.tasks;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import delta.anime.wallpapers.R;
import delta.anime.wallpapers.exhibit.paging.LGPaging;

public class ErrorNoticeTask implements Runnable {
  public final LGPaging paging;

  public ErrorNoticeTask(final LGPaging paging) {
    this.paging = paging;
  }

  @Override
  public void run() {
    final Context context = paging.getContext();
    if (context != null) {
      Toast.makeText(context, R.string.toast_wrong, Toast.LENGTH_SHORT).show();
    }
    // These run even when the context is null, so the controls never stay in the busy state.
    paging.downloadButton.setVisibility(View.VISIBLE);
    paging.downloadProgressBar.setVisibility(View.GONE);
  }
}
