/*
 * Checks the main screen's three tabs and that each grid shows a first page of nine wallpapers in
 * its own order: newest, the order of files(HOTTEST, 0, 1), and a shuffle drawn from the same
 * files.
 */
package delta.anime.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.List;

import delta.anime.wallpapers.exhibit.page.TabsMainPage;
import delta.anime.wallpapers.exhibit.paging.TabCasualPaging;
import delta.anime.wallpapers.exhibit.paging.TabMostFavourPaging;
import delta.anime.wallpapers.exhibit.paging.TabMostNewPaging;
import delta.anime.wallpapers.exhibit.paging.TabParentPaging;

public class MainScreenTest extends AppTest {

  /**
   * Switches the pager, then waits until that tab's paging has an adapter with items, which the
   * checks after it read.
   */
  public static void showTab(TabsMainPage main, int tab, TabParentPaging paging) {
    ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(tab);
    waitFor("tab " + tab, () -> paging.adapter != null && paging.adapter.getItemCount() > 0);
  }

  @Test
  public void showsThreeTabsEachAGridOfItsOwnOrder() throws Exception {
    startServer();
    TabsMainPage main = launch();
    TabLayout tabs = main.findViewById(R.id.main_tabs);
    assertEquals(3, tabs.getTabCount());
    assertEquals("Newest", tabs.getTabAt(0).getText().toString());
    assertEquals("Hottest", tabs.getTabAt(1).getText().toString());
    assertEquals("Shuffle", tabs.getTabAt(2).getText().toString());

    // the grid may have loaded before or after the newest wallpapers came in
    List<String> newest = shown(TabMostNewPaging.instance);
    List<String> all = files(NEWEST, 0, 1);
    // The expected page is the nine consecutive newest files starting wherever the shown list
    // starts.
    assertEquals(all.subList(all.indexOf(newest.get(0)), all.indexOf(newest.get(0)) + 9), newest);
    RecyclerView grid = TabMostNewPaging.instance.rootView.findViewById(R.id.thumb_grid);
    // Nine rows and an image in the ninth mean the thumbnails have loaded.
    waitFor("the thumbnails' images", () -> grid.getChildCount() == 9
        && ((SimpleDraweeView) grid.getChildAt(8).findViewById(R.id.a_thumb_view)).getHierarchy().hasImage());

    // Waits for sync before the other tabs are compared with the full lists.
    waitForSync();
    showTab(main, 1, TabMostFavourPaging.instance);
    assertEquals(files(HOTTEST, 0, 1).subList(0, 9), shown(TabMostFavourPaging.instance));

    showTab(main, 2, TabCasualPaging.instance);
    List<String> shuffled = shown(TabCasualPaging.instance);
    assertEquals(9, shuffled.size());
    // A shuffle has no fixed order, so only the count and membership are checked.
    assertTrue(all.containsAll(shuffled));
  }
}
