/*
 * Fresco bitmap subscriber that saves the viewed wallpaper. Each outcome posts its toast and
 * button restore to paging.uiHandler, then clears busy on the callback's own thread. As a result,
 * busy can read false before the posted UI update has run.
 */
package app.paging.tasks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

import delta.anime.wallpapers.R;
import delta.anime.wallpapers.exhibit.paging.LGPaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the loaded bitmap as JPEG to folder/fileName, has the media scanner index it and restores
 * the download button. busy is cleared on every path, and a missing bitmap or failed fetch shows
 * the error.
 */
public class WallpaperSaver extends BaseBitmapDataSubscriber{
	public final LGPaging paging;
	/**
	 * folder and fileName give the target path. The file is opened there directly; if folder is
	 * missing, FileOutputStream throws and the error path runs.
	 */
	public final String folder;
	public final String fileName;

	public WallpaperSaver(LGPaging paging, String folder, String fileName) {
		this.paging = paging;
		this.folder = folder;
		this.fileName = fileName;
	}

	@Override
	public void onNewResultImpl(Bitmap bitmap) {
		if(bitmap==null) {
			this.paging.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					Context context = WallpaperSaver.this.paging.getContext();
					if(context!=null) {
						Toast.makeText(context, R.string.toast_wrong, Toast.LENGTH_SHORT).show();
					}
					WallpaperSaver.this.paging.downloadButton.setVisibility(View.VISIBLE);
					WallpaperSaver.this.paging.downloadProgressBar.setVisibility(View.GONE);
				}
			});
			// Cleared after posting, without waiting for the UI runnable.
			this.paging.busy = false;
			return;
		}

		// Makes sure a BiZhi directory exists at the root of external storage; the image itself is
		// written to folder below.
		File folderS = new File(Environment.getExternalStorageDirectory(),"BiZhi");
		if (!folderS.exists()) {
			folderS.mkdir();
		}

		File file = new File(this.folder, this.fileName);
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			// Quality 100 is JPEG's highest setting; the whole bitmap is encoded into the stream.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();

			this.paging.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					Context context = WallpaperSaver.this.paging.getContext();
					if(context!=null) {
						// Update system gallery
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						mediaScanIntent.setData(Uri.fromFile(file));
						context.sendBroadcast(mediaScanIntent);

						Toast.makeText(context, R.string.toast_wallpaper_downloaded, Toast.LENGTH_SHORT).show();
					}
					WallpaperSaver.this.paging.downloadButton.setVisibility(View.VISIBLE);
					WallpaperSaver.this.paging.downloadProgressBar.setVisibility(View.GONE);
				}
			});
			this.paging.busy = false;
		} catch (IOException e) {
			this.paging.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					Context context = WallpaperSaver.this.paging.getContext();
					if (context!=null) {
						Toast.makeText(context, R.string.toast_wrong, Toast.LENGTH_SHORT).show();
					}
					WallpaperSaver.this.paging.downloadButton.setVisibility(View.VISIBLE);
					WallpaperSaver.this.paging.downloadProgressBar.setVisibility(View.GONE);
				}
			});
			this.paging.busy = false;
			// A part-written file would read as already saved on the next try.
			file.delete();
			e.printStackTrace();
		}
	}

	@Override
	public void onFailureImpl(DataSource dataSource) {
		// Nothing was fetched: told and restored as for a missing bitmap.
		onNewResultImpl((Bitmap) null);
	}
}
