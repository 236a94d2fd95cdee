/*
 * Runnable run when the wallpaper to download already exists. It brings back the download button
 * and hides its progress bar, then shows a toast if the paging still has a context. It changes
 * views, so it must run on the UI thread.
 */
package app.paging.tasks;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import delta.anime.wallpapers.R;
import delta.anime.wallpapers.exhibit.paging.LGPaging;

public class AlreadyExistNotifier implements Runnable{
	public final LGPaging paging;

	public AlreadyExistNotifier(LGPaging paging) {
		this.paging = paging;
	}

	@Override
	public void run() {
		this.paging.downloadButton.setVisibility(View.VISIBLE);
		this.paging.downloadProgressBar.setVisibility(View.GONE);
		Context context = this.paging.getContext();
		if(context!=null){
			Toast.makeText(context.getApplicationContext(), R.string.toast_wallpaper_already_exist, Toast.LENGTH_SHORT).show();
		}
	}
}
