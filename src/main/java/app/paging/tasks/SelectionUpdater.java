/*
 * Background task that asks WallDatabase whether the paging's photoName is a favourite. It posts
 * the answer to the UI thread to set the favourite button's selected state. The work runs under
 * the LGPaging class lock with busy raised throughout. With no context, it only raises and lowers
 * busy.
 */
package app.paging.tasks;

import android.content.Context;

import app.db.WallDatabase;
import delta.anime.wallpapers.exhibit.paging.LGPaging;

public class SelectionUpdater implements Runnable{
	public final LGPaging paging;

	public SelectionUpdater(LGPaging paging){this.paging = paging;}

	@Override
	public void run() {
		synchronized (LGPaging.class){
			this.paging.busy = true;
			Context context = this.paging.getContext();
			if(context!=null){
				// Find wallpaper
				WallDatabase wallDatabase = WallDatabase.getInstance(context.getApplicationContext());
				// Stored before the post below, so the posted runnable reads this lookup's result.
				this.paging.loadedFavourite = wallDatabase.isFavoured(this.paging.photoName);

				// Set state according to favourites
				this.paging.uiHandler.post(new Runnable() {
					@Override
					public void run() {
						SelectionUpdater.this.paging.favouriteButton.setSelected(SelectionUpdater.this.paging.loadedFavourite);
					}
				});
			}
			this.paging.busy = false;
		}
	}
}
