package app.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import delta.anime.wallpapers.entity.EntPromoteApp;

public class PromoteClickListener implements View.OnClickListener{
	public final PromoteAdapter.PromoteHolder holder;
	public final PromoteAdapter adapter;
	public final PackageManager packageManager;
	public final EntPromoteApp app;

	public PromoteClickListener(PromoteAdapter adapter, PromoteAdapter.PromoteHolder holder, PackageManager packageManager, EntPromoteApp app) {
		this.adapter = adapter;
		this.holder = holder;
		this.packageManager = packageManager;
		this.app = app;
	}

	@Override
	public void onClick(View view) {
		if(holder.installed){
			// This returns null when the package has no launchable activity or was removed since
			// the bind; the tap then does nothing.
			Intent it = this.packageManager.getLaunchIntentForPackage(app.packageName);
			if(it!=null){
				this.adapter.context.startActivity(it);
			}
		} else{
			try {
				this.adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.packageName)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
