/*
 * Lists promoted apps in a RecyclerView, one row per app with its icon, title and description,
 * plus a button that reads Download or Open. The caller must fill the public apps field;
 * getItemCount treats null as empty. Each bind checks with the PackageManager whether the package
 * is installed and stores the answer in the holder. The PromoteClickListener attached to the row
 * reads that flag on tap to launch the app or open its store page.
 */
package app.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import delta.anime.wallpapers.CustomNetwork;
import delta.anime.wallpapers.R;
import delta.anime.wallpapers.entity.EntPromoteApp;

import java.util.List;

public class PromoteAdapter extends RecyclerView.Adapter {
	public Context context;
	public List<EntPromoteApp> apps;

	public static class PromoteHolder extends RecyclerView.ViewHolder{
		public SimpleDraweeView icon;
		public TextView title;
		public TextView description;
		public LinearLayout downloadLayout;
		public ImageView downloadButton;
		public TextView downloadText;
		/**
		 * Written on every bind and read on click, so a recycled holder carries the state of the
		 * row it currently shows.
		 */
		public boolean installed = false;

		public PromoteHolder(View itemView) {
			super(itemView);
			this.icon = itemView.findViewById(R.id.appIcon);
			this.title = itemView.findViewById(R.id.appTitle);
			this.description = itemView.findViewById(R.id.appDescribe);
			this.downloadLayout = itemView.findViewById(R.id.appDownloadLayout);
			this.downloadButton = itemView.findViewById(R.id.appDownloadButton);
			this.downloadText = itemView.findViewById(R.id.appDownloadText);
		}
	}

	public PromoteAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so onBindViewHolder is not reached while apps is unset.
		return this.apps==null ? 0 : this.apps.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.adapter_promotes, parent, false);
		return new PromoteAdapter.PromoteHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final PromoteHolder promoteHolder = (PromoteHolder)holder;
		// Only reached for positions below getItemCount, so apps is non-null here.
		final EntPromoteApp promote = this.apps.get(position);
		CustomNetwork.getInstance().getPromoteIcon(this.context, promoteHolder.icon, promote.packageName);
		promoteHolder.title.setText(promote.title);
		promoteHolder.description.setText(promote.describe);

		// Set app status
		final PackageManager packageManager = this.context.getPackageManager();
		PackageInfo packageInfo = null;
		// getPackageInfo throws NameNotFoundException for a package not on the device. Swallowing
		// it leaves packageInfo null, which selects the Download state below.
		try{ packageInfo = packageManager.getPackageInfo(promote.packageName, 0); } catch(PackageManager.NameNotFoundException ignored){}
		if(packageInfo==null){
			promoteHolder.downloadButton.setImageResource(R.drawable.btn_promote_download);
			promoteHolder.downloadText.setText("Download");
			promoteHolder.installed = false;
		} else{
			promoteHolder.downloadButton.setImageResource(R.drawable.btn_promote_open);
			promoteHolder.downloadText.setText("Open");
			promoteHolder.installed = true;
		}

		// Set click listener
		promoteHolder.downloadLayout.setOnClickListener(new PromoteClickListener(this, promoteHolder, packageManager, promote));
	}
}
