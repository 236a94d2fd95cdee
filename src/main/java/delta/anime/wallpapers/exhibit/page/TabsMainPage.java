/*
 * Builds three tab pagings that differ only in sort column and paging mode, publishes each through
 * its class's static instance, and hands them to a ViewPager linked to a TabLayout. On a first
 * start only, it runs a one-off newest sync on a background thread, loads each interstitial
 * network the settings switch on, and queues the message that lets the first interstitial show.
 * The menu opens the search dialog, the favourites page or the promoted apps page.
 */
package delta.anime.wallpapers.exhibit.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import delta.anime.wallpapers.CustomTool;
import delta.anime.wallpapers.R;
import delta.anime.wallpapers.exhibit.paging.TabCasualPaging;
import delta.anime.wallpapers.exhibit.paging.TabMostFavourPaging;
import delta.anime.wallpapers.exhibit.paging.TabMostNewPaging;
import delta.anime.wallpapers.exhibit.paging.TabParentPaging;

import app.adapter.TabPagerAdapter;
import app.ads.AdHandler;
import app.ads.InterstitialManager;
import app.settings.AppConfig;
import app.tasks.NewestSyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main screen: the Newest, Hottest and Shuffle grids in tabs, and the menu.
 */
public class TabsMainPage extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.page_tabs_main);

    // The static instances are set before the adapter is built, so other code and the tests can
    // reach each tab's paging at once; the Shuffle tab's sort column is the SQL expression
    // RANDOM() rather than a column name.
    TabMostNewPaging.instance = setUp(new TabMostNewPaging(), "_id", 0);
    TabMostFavourPaging.instance = setUp(new TabMostFavourPaging(), "votes", 1);
    TabCasualPaging.instance = setUp(new TabCasualPaging(), "RANDOM()", 2);
    ArrayList<TabParentPaging> pagings = new ArrayList<>(Arrays.asList(
        TabMostNewPaging.instance, TabMostFavourPaging.instance, TabCasualPaging.instance));

    ViewPager pager = findViewById(R.id.main_pager);
    // With this behaviour only the visible tab's fragment is resumed; the other tabs' fragments
    // stop at started.
    pager.setAdapter(new TabPagerAdapter(this, pagings, getSupportFragmentManager(),
        FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
    TabLayout tabs = findViewById(R.id.main_tabs);
    tabs.setupWithViewPager(pager);

    // A recreated activity, such as after rotation, skips this block, so the sync and the ad loads
    // happen once per launch.
    if (savedInstanceState == null) {
      // A single-thread executor runs the one task off the main thread; shutdown right after lets
      // that task finish while accepting no more, so the thread ends when the sync does.
      ExecutorService executor = Executors.newSingleThreadExecutor();
      executor.execute(new NewestSyncTask(CustomTool.getInstance(), getApplicationContext()));
      executor.shutdown();

      InterstitialManager ads = InterstitialManager.getInstance(getApplicationContext());
      // The two flags are checked separately, so both networks may load at once, either one alone,
      // or neither.
      if (AppConfig.settings.profitInterstitialAdmobOn > 0) {
        ads.loadAdmobAd();
      }
      if (AppConfig.settings.profitInterstitialFbOn > 0) {
        ads.loadFacebookAd();
      }
      // the first interstitial may show once this delay has passed
      ads.handler.sendEmptyMessageDelayed(AdHandler.PASS_DELAY, InterstitialManager.showDelayMs);
    }
  }

  /**
   * Returning the same type T lets each call's result go straight into its class's typed static
   * instance without a cast.
   */
  public static <T extends TabParentPaging> T setUp(T paging, String sortColumn, int pagingMode) {
    paging.sortColumn = sortColumn;
    paging.pagingMode = pagingMode;
    return paging;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_search:
        CustomTool.getInstance().showSearchDialog(this);
        return true;
      case R.id.menu_favours:
        startActivity(new Intent(this, FavoursPage.class));
        return true;
      case R.id.menu_promotes:
        startActivity(new Intent(this, PromotesPage.class));
        return true;
      // Any other item, such as the home button, is left to the superclass.
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
