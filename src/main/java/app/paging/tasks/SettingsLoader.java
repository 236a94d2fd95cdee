package app.paging.tasks;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import app.settings.AppConfig;
import app.settings.PreferencesManager;
import app.tasks.UnlockAllTask;
import delta.anime.wallpapers.CustomNetwork;
import delta.anime.wallpapers.CustomTool;
import delta.anime.wallpapers.entity.EntSettings;
import delta.anime.wallpapers.exhibit.paging.EnterPaging;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches settings for one data index. Several loaders can run at once, and the first successful one
 * supplies the settings and the data index.
 */
public class SettingsLoader implements Runnable {
	public final EnterPaging paging;
	public final Context context;
	public final int index;
	public final int loaderCount;

	public SettingsLoader(EnterPaging paging, Context context, int index, int loaderCount) {
		this.paging = paging;
		this.context = context;
		this.index = index;
		this.loaderCount = loaderCount;
	}

	@Override
	public void run() {
		boolean ok = false;

		try {
			String respond = CustomNetwork.getInstance().connectRemotePath(this.context, "settings/settings.json", this.index);
			EntSettings settings = (new Gson()).fromJson(respond, EntSettings.class);
			if(settings!=null && settings.ok > 0){
				ok = true;
				// lastIndex stays negative until a loader succeeds, so later successes keep the
				// settings already stored. The lock makes the check and both stores one step.
				synchronized (EnterPaging.class){
					if(this.paging.lastIndex<0){
						AppConfig.settings = settings;
						this.paging.lastIndex = this.index;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Locking on EnterPaging.class serializes the start step and the failure count across
		// loaders.
		synchronized (EnterPaging.class){
			if(ok){
				if(!AppConfig.loading){
					// Prevent asynchronous multiple start
					AppConfig.loading = true;

					// Detect current data index
					AppConfig.currentIndex = this.paging.lastIndex;

					// Unlock all
					PreferencesManager preferencesManager = PreferencesManager.getInstance(this.context);
					CustomTool customTool = CustomTool.getInstance();
					// A finished unlock is applied directly. Otherwise the unlock task starts only
					// when settings enable it.
					if(preferencesManager.getUnlockAllFinished()){
						customTool.allUnlocked(AppConfig.settings);
					} else if(AppConfig.settings.unlockOn > 0){
						UnlockAllTask unlockAllTask = new UnlockAllTask(customTool, this.context);
						ExecutorService unlockExecutor = Executors.newSingleThreadExecutor();
						unlockExecutor.execute(unlockAllTask);
						unlockExecutor.shutdown();
					}

					// Initialize on demand networks
					if(AppConfig.settings.profitBnAdmobApp!=null && AppConfig.settings.profitBnAdmobApp.length()>0) {
						// Ad networks start only when settings supply a non-empty key.
						MobileAds.initialize(this.context, AppConfig.settings.profitBnAdmobApp);
					}
					if(AppConfig.settings.profitBnAmazon!=null && AppConfig.settings.profitBnAmazon.length()>0) {
						AdRegistration.enableTesting(false);
						AdRegistration.enableLogging(false);
						AdRegistration.setAppKey(AppConfig.settings.profitBnAmazon);
					}

					// Open next page
					this.paging.handler.post(new Runnable() {
						@Override
						public void run() {
							// Runs on the paging handler's thread, not on this loader's thread.
							SettingsLoader.this.paging.openNextPage(SettingsLoader.this.context);
						}
					});
				}
			} else{
				// Counts failures only.
				this.paging.failures += 1;
			}

			// Once every loader has failed, the next page opens even if no loader succeeded.
			if(this.paging.failures >= this.loaderCount){
				this.paging.openNextPage(this.context);
			}
		}
	}
}
