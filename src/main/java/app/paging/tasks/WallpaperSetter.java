/*
 * Fresco subscriber that crops the fetched bitmap to the region framed in the preview and sets the
 * crop as the system wallpaper. The crop is first worked out in preview units from
 * AppConfig.imageBounds, minWidth, minHeight and the width-to-height ratio scale. A width-dominant
 * or height-dominant branch is chosen, and the result is converted to bitmap pixels. Success and
 * failure both post UI updates that restore wpButton and then clear busy. Any exception, including
 * a crop rectangle that does not fit, takes the error path.
 */
package app.paging.tasks;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

import app.settings.AppConfig;
import delta.anime.wallpapers.R;
import delta.anime.wallpapers.exhibit.paging.LGPaging;

public class WallpaperSetter extends BaseBitmapDataSubscriber {
	public final LGPaging paging;

	public WallpaperSetter(LGPaging paging){this.paging = paging;}

	@Override
	public void onNewResultImpl(final Bitmap bitmap) {
		try{
			// A missing bitmap or a detached paging goes to the error path, which restores the
			// button and clears busy.
			if(bitmap==null) {throw new IllegalStateException("no bitmap");}
			if(this.paging.getContext()==null){throw new IllegalStateException("detached");}
			// Set wallpaper
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(this.paging.getContext().getApplicationContext());
			int originalHeight = bitmap.getHeight();
			int originalWidth = bitmap.getWidth();

			// Confirm crop area
			int x = 0;
			int y = 0;
			int width;
			int height;
			// Bitmap pixels per preview unit, measured against AppConfig.maxWidth; for example, a
			// 2000-pixel-wide bitmap with maxWidth 1000 gives 2.
			float previewScale = bitmap.getWidth() / AppConfig.maxWidth;
			// True when the image is wider than the target ratio, so height limits the crop. For
			// example, with scale 0.5 a 1000x1500 image gives 750 < 1000, which is width dominant.
			if( originalHeight*AppConfig.scale < originalWidth){
				// Width dominant
				if(
					AppConfig.imageBounds.width() > AppConfig.minWidth
				){
					// Bounds taller than minHeight: the crop is minHeight-1 tall and starts at the
					// bounds' top offset. Otherwise it spans the bounds' height from y 0. Width
					// then follows as height*scale-1.
					if(AppConfig.imageBounds.height() > AppConfig.minHeight){
						height = (int)AppConfig.minHeight -1;
						width = (int)(height * AppConfig.scale) -1;
						y = (int)Math.abs(AppConfig.imageBounds.top);
					} else {
						height = (int)AppConfig.imageBounds.height() -1;
						width  = (int)(height * AppConfig.scale) -1;
					}
					// x
					if( (Math.abs(AppConfig.imageBounds.right) - AppConfig.minWidth/2f) < width/2f){
						x = (int)(Math.abs(AppConfig.imageBounds.left) - ( width - Math.abs(AppConfig.imageBounds.right)) ) -1;
					} else{
						x = (int)( Math.abs(AppConfig.imageBounds.left) - ( width - AppConfig.minWidth )/2f );
					}
				} else {
					// Bounds no wider than minWidth: the crop takes the full bounds height and is
					// centred horizontally. For example, bounds width 500 and crop width 399 give
					// x = 50.
					height = (int) AppConfig.imageBounds.height() - 1;
					width = (int) (height * AppConfig.scale) - 1;
					x = (int) ((AppConfig.imageBounds.width() - width) / 2f);
				}

				// createBitmap rejects a negative x, so the offset is clamped to the left edge.
				x = x<0 ? 0 : x;
			} else{
				// Height dominant
				if(AppConfig.imageBounds.height() > AppConfig.minHeight){
					if(AppConfig.imageBounds.width() > AppConfig.minWidth){
						width = (int) AppConfig.minWidth -1;
						height = (int)(width / AppConfig.scale) -1;
						x = (int) Math.abs(AppConfig.imageBounds.left);
					} else {
						width = (int) AppConfig.imageBounds.width() -1;
						height = (int) (width / AppConfig.scale) -1;
					}
					// y
					if( (Math.abs(AppConfig.imageBounds.bottom) - AppConfig.minHeight / 2f) < height / 2f){
						y = (int)(Math.abs(AppConfig.imageBounds.top) - ( height - Math.abs(AppConfig.imageBounds.bottom)) ) -1;
					} else{
						y = (int)( Math.abs(AppConfig.imageBounds.top) - ( height - AppConfig.minHeight )/2f );
					}
				} else {
					width = (int) AppConfig.imageBounds.width() - 1;
					height = (int) ( width / AppConfig.scale ) -1;
					y = (int) ((AppConfig.imageBounds.height() - height)/2f);
				}
				// Clamped for the same reason as x.
				y = y<0 ? 0 : y;

			}

			// Converts to bitmap pixels by dividing by zoomScale and multiplying by previewScale.
			// For example, 500 / 1 * 2 = 1000.
			height = (int) ( height / AppConfig.zoomScale * previewScale);
			width  = (int) ( width  / AppConfig.zoomScale * previewScale );
			x = (int) ( x / AppConfig.zoomScale * previewScale );
			y = (int) ( y / AppConfig.zoomScale * previewScale );

			// createBitmap throws IllegalArgumentException if x+width or y+height runs past the
			// bitmap, or if width or height is not positive; the catch below reports it.
			Bitmap wallpaper = Bitmap.createBitmap(bitmap, x, y, width, height, null, false);
			// setBitmap can throw IOException, which is handled by the same catch.
			wallpaperManager.setBitmap(wallpaper);

			this.paging.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					Context context = WallpaperSetter.this.paging.getContext();
					if(context!=null) {
						Toast.makeText(context, R.string.toast_wallpaper_set, Toast.LENGTH_SHORT).show();
					}
					WallpaperSetter.this.paging.wpButton.setVisibility(View.VISIBLE);
					WallpaperSetter.this.paging.wpProgressBar.setVisibility(View.GONE);
				}
			});
			// Cleared on this thread right after posting, before the toast and button restore have
			// run.
			this.paging.busy = false;
		} catch (Exception e) {
			this.paging.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					Context context = WallpaperSetter.this.paging.getContext();
					if (context!=null) {
						Toast.makeText(context, R.string.toast_wrong, Toast.LENGTH_SHORT).show();
					}
					WallpaperSetter.this.paging.wpButton.setVisibility(View.VISIBLE);
					WallpaperSetter.this.paging.wpProgressBar.setVisibility(View.GONE);
				}
			});
			this.paging.busy = false;
			// The stack trace is printed after the UI update is queued and busy is cleared, so
			// logging does not delay either.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailureImpl(DataSource dataSource) {
		// Nothing was fetched: told and restored as for a missing bitmap.
		onNewResultImpl((Bitmap) null);
	}
}
