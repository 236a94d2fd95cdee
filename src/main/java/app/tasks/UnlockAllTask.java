/*
 * After waiting the configured unlock delay, sets the global unlocked state and marks the newest
 * and most-favoured tabs for reload so they re-query on their next resume. It also enables the ad
 * flags, resets gallery filters through the tool and saves a finished marker in shared
 * preferences. An exception, including an interrupted sleep, is printed.
 */
package app.tasks;

import android.content.Context;

import delta.anime.wallpapers.CustomTool;

import app.settings.AppConfig;
import app.settings.PreferencesManager;

public class UnlockAllTask implements Runnable {

    public final CustomTool tool;
    public final Context appContext;

    @Override
    public void run() {
        try {
            Thread.sleep(AppConfig.settings.unlockCostTime);
            //immediately unlock all
            AppConfig.unlockedAll = true;
            AppConfig.mostNewReload = true;
            AppConfig.mostFavourReload = true;
            AppConfig.bannerEnabled = true;
            AppConfig.interstitialEnabled = true;
            tool.setDefaultGalleryFilters();
            AppConfig.interstitialEnabled = true;
            PreferencesManager.getInstance(appContext);
            PreferencesManager.preferences.edit().putBoolean("UNLOCKED_ALL_FINISHED", true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public UnlockAllTask(CustomTool tool, Context context) {
        this.tool = tool;
        this.appContext = context;
    }
}
