/*
 * Fetches wallpaper entries newer than the highest id already cached and stores them in the local
 * database. It builds a request path from the cache's maximum id with a batch size of ten, fetches
 * JSON through the network singleton using the current server index, parses it with Gson, and
 * inserts every item.
 */
package app.tasks;

import android.content.Context;

import com.google.gson.Gson;

import delta.anime.wallpapers.CustomNetwork;
import delta.anime.wallpapers.CustomTool;
import delta.anime.wallpapers.entity.EntWallPP;
import delta.anime.wallpapers.entity.EntWallPPList;

import app.settings.AppConfig;
import app.db.WallDatabase;

public class NewestSyncTask implements Runnable {

    public final Context appContext;

    @Override
    public void run() {
        try {
            WallDatabase cache = WallDatabase.getInstance(appContext);
            String address = "settings/get_newest.php?newestID=" + cache.getMaxId() + "&getSize=10";
            //executes a synchronized sequence of network operations
            String json = null;
            try {
                json = CustomNetwork.getInstance().connectRemotePath(appContext, address, AppConfig.currentIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed request leaves json null, so nothing is parsed or written.
            if (json != null) {
                Gson gson = new Gson();
                EntWallPPList list = gson.fromJson(json, EntWallPPList.class);
                // Items are inserted only when the response's ok field is positive.
                if (list.ok > 0) {
                    for (EntWallPP item : list.entWallPPList) {
                        cache.insert(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NewestSyncTask(CustomTool tool, Context context) {
        this.appContext = context;
    }
}
