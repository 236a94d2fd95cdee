package delta.anime.wallpapers;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import delta.anime.wallpapers.entity.EntWallPP;
import delta.anime.wallpapers.exhibit.page.TabsMainPage;
import delta.anime.wallpapers.exhibit.paging.TabMostNewPaging;

/**
 * Not a test: the README's command that runs the app from its launcher against a content server
 * stand-in already started, and prints what the main screen shows.
 */
public class RunApp extends AppTest {

  @Test
  public void run() {
    // Launches against whichever server is already listening. Nothing is started or stopped here.
    TabsMainPage main = launch();
    ViewPager pager = main.findViewById(R.id.main_pager);
    for (int i = 0; i < pager.getAdapter().getCount(); i++) {
      System.out.println("tab " + i + ": " + pager.getAdapter().getPageTitle(i));
    }
    StringBuilder files = new StringBuilder("first grid:");
    // File names of the newest tab's first grid, as loaded right after launch.
    for (EntWallPP item : TabMostNewPaging.instance.adapter.items) files.append(' ').append(item.file);
    System.out.println(files);
  }
}
