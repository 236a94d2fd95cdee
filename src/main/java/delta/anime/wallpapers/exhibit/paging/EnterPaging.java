/*
 * Prepares the app on launch: it copies the database, measures the screen and stores thumbnail and
 * grid sizes in AppConfig's static fields, then starts one SettingsLoader per content index on a
 * thread pool. Each loader gets this fragment, the context, its index and the loader count, so the
 * loaders can reach the failures counter and openNextPage. The database copy and the size fields
 * are set before any loader is started. openNextPage moves to the main screen from any thread by
 * posting through the main-looper handler.
 */
package delta.anime.wallpapers.exhibit.paging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import delta.anime.wallpapers.CustomTool;
import delta.anime.wallpapers.R;
import delta.anime.wallpapers.exhibit.page.TabsMainPage;

import app.paging.tasks.SettingsLoader;
import app.settings.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EnterPaging extends Fragment {

    public int lastIndex = -1;

    public int failures;


    /**
     * Bound to the main looper, so work posted here runs on the UI thread even when posted from a
     * loader thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.paging_enter, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Context context = getContext();
        if (context == null) return;

        CustomTool.getInstance().copyDatabase(context, true, false);

        Activity activity = getActivity();
        if (activity != null) {
            int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
            int navBarHeight = getResources().getDimensionPixelSize(R.dimen.tab_bar_height);

            // Both margins are six times shrink_margin; with a 4 px margin that is 24 px, taken
            // off the height below and off the width for thumbs.
            int topMargin = getResources().getDimensionPixelSize(R.dimen.shrink_margin) * 2 * 3;
            int sideMargin = getResources().getDimensionPixelSize(R.dimen.shrink_margin) * 2 * 3;
            int bottomBar = getResources().getDimensionPixelSize(R.dimen.shrink_bottom_bar_height);

            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // Fallback of 25 dp rounded to pixels, e.g. density 2.0 gives 25*2+0.5 = 50.5, cast to
            // 50; the platform's own dimen replaces it when one is found.
            int statusBarHeight = (int) (25 * context.getResources().getDisplayMetrics().density + 0.5f);
            if (resId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resId);
            }

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            AppConfig.screenHeight = dm.heightPixels;
            AppConfig.screenWidth = dm.widthPixels;
            AppConfig.scale = (AppConfig.screenWidth / (float) AppConfig.screenHeight);

            // Height left for the grid, e.g. 2000 - (50+150+150+24+100) = 1526 px.
            int availableHeight = AppConfig.screenHeight
                    - (statusBarHeight + actionBarHeight + navBarHeight + topMargin + bottomBar);
            // On API 28 and above a status bar taller than 100 px is not deducted, so the same sum
            // is taken without it.
            if (Build.VERSION.SDK_INT >= 28 && statusBarHeight > 100) {
                availableHeight = AppConfig.screenHeight - (actionBarHeight + navBarHeight + topMargin + bottomBar);
            }

            // Three thumbs per row and per screen: width 1080 with 24 px of margin gives
            // (1080-24)/3 = 352 px, and a 1526 px height gives 508 px.
            AppConfig.thumbWidth = (int) ((AppConfig.screenWidth - sideMargin) / 3f);
            AppConfig.thumbHeight = (int) (availableHeight / 3f);

            AppConfig.gridWidth = AppConfig.thumbWidth;
            // Grid cells add the tab bar back before dividing, so 1526 and 150 give 1676/3 = 558
            // px, taller than a thumb.
            AppConfig.gridHeight = (int) ((availableHeight + navBarHeight) / 3f);
        }

        List<Integer> indexList = new ArrayList<>(Arrays.asList(0, 1));
        final int loaderCount = indexList.size();
        // The shuffle makes currentIndex a random pick of 0 or 1. All indexes are still loaded.
        Collections.shuffle(indexList);

        // Shared state is reset before any loader starts, so each run begins with loading off and
        // no failures counted.
        AppConfig.loading = false;
        AppConfig.currentIndex = indexList.get(0);
        failures = 0;

        // One thread per index, so all loaders run at the same time.
        ExecutorService executor = Executors.newFixedThreadPool(loaderCount);
        for (int index : indexList) {
            executor.execute(new SettingsLoader(this, context, index, loaderCount));
        }
        // The threads end once the loaders have run.
        executor.shutdown();
    }

    // Opens the main screen and closes the launcher, on the main thread whoever calls it.
    public void openNextPage(final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(new Intent(context, TabsMainPage.class));
                // The activity is looked up when the post runs, and finish is skipped if the
                // fragment has been detached by then.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }
}
