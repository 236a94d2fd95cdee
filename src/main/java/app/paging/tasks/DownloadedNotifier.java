/*
 * Runnable run after a wallpaper download succeeds. It shows the downloaded toast if the paging
 * still has a context and swaps the progress bar back to the download button. Its view changes
 * need the UI thread.
 */
package app.paging.tasks;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import delta.anime.wallpapers.R;
import delta.anime.wallpapers.exhibit.paging.LGPaging;

public class DownloadedNotifier implements Runnable{
	public final LGPaging paging;

	public DownloadedNotifier(LGPaging paging) {
		this.paging = paging;
	}

	@Override
	public void run() {
		Context context = this.paging.getContext();
		if(context!=null) {
			Toast.makeText(context, R.string.toast_wallpaper_downloaded, Toast.LENGTH_SHORT).show();
		}
		this.paging.downloadButton.setVisibility(View.VISIBLE);
		this.paging.downloadProgressBar.setVisibility(View.GONE);
	}
}
