/*
 * Runnable reporting a failed wallpaper action. It toasts when the paging is attached, then
 * restores the set-wallpaper controls, wpButton and wpProgressBar, rather than the download ones.
 */
package app.paging.tasks;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import delta.anime.wallpapers.R;
import delta.anime.wallpapers.exhibit.paging.LGPaging;

public class ErrorNotifier implements Runnable{

	public final LGPaging paging;

	public ErrorNotifier(LGPaging paging) {
		this.paging = paging;
	}

	@Override
	public void run() {
		Context context = this.paging.getContext();
		if(context!=null){
			Toast.makeText(context, R.string.toast_wrong, Toast.LENGTH_SHORT).show();
		}
		this.paging.wpButton.setVisibility(View.VISIBLE);
		this.paging.wpProgressBar.setVisibility(View.GONE);
	}
}
