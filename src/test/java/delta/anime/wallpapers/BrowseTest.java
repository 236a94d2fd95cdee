/*
 * Pages through the main screen's grids against the server data and compares what they show with
 * orders built from the database by AppTest.files. As these checks trace it, a page shows nine
 * wallpapers and pages load in blocks of 108, twelve pages each; the tests cover crossing block
 * edges, both ends, the Shuffle tab, the newest sync and the Hottest tab's star sync.
 */
package delta.anime.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import app.db.WallDatabase;
import delta.anime.wallpapers.entity.EntWallPP;
import delta.anime.wallpapers.exhibit.page.TabsMainPage;
import delta.anime.wallpapers.exhibit.paging.TabCasualPaging;
import delta.anime.wallpapers.exhibit.paging.TabMostFavourPaging;
import delta.anime.wallpapers.exhibit.paging.TabMostNewPaging;
import delta.anime.wallpapers.exhibit.paging.TabParentPaging;

public class BrowseTest extends AppTest {

  // Clicks the prior or next button and waits until the page is shown.
  public static void click(TabParentPaging paging, boolean next, int page) {
    (next ? paging.nextButton : paging.priorButton).performClick();
    // The wait needs both the page number and loading to be done, so a page number set while its
    // items still load does not end it.
    waitFor("page " + page, () -> paging.currentPage == page && !paging.loading);
    idle();
  }

  @Test
  public void pagesForwardAndBackThroughTheBlocksOf108() throws Exception {
    startServer();
    launch();
    waitForSync();
    TabMostNewPaging paging = TabMostNewPaging.instance;
    List<String> all = files(NEWEST, 0, 1);
    // Page 12 is the first of the second block: 12 × 9 = 108, so it shows items 108 to 116, and
    // page 11 shows 99 to 107.
    for (int page = 1; page <= 12; page++) click(paging, true, page);
    assertEquals(all.subList(108, 117), shown(paging));
    click(paging, false, 11);
    assertEquals(all.subList(99, 108), shown(paging));
  }

  @Test
  public void reloadsABlockOnlyWhenCrossingIt() throws Exception {
    startServer();
    launch();
    TabMostNewPaging paging = TabMostNewPaging.instance;
    for (int page = 1; page <= 11; page++) click(paging, true, page);
    // The block's list is compared by identity: a new list object means a reload, the same object
    // means none.
    List<EntWallPP> firstBlock = paging.pageItems;
    click(paging, true, 12);
    List<EntWallPP> secondBlock = paging.pageItems;
    assertNotSame(firstBlock, secondBlock);
    click(paging, true, 13);
    // Going from 13 back to 12 stays in the second block and keeps its list; 12 to 11 crosses into
    // the first block and loads again.
    click(paging, false, 12);
    assertSame(secondBlock, paging.pageItems);
    click(paging, false, 11);
    assertNotSame(secondBlock, paging.pageItems);
  }

  @Test
  public void staysAtTheFirstAndTheLastPage() throws Exception {
    startServer();
    launch();
    TabMostNewPaging paging = TabMostNewPaging.instance;
    List<String> first = shown(paging);
    // Prior on page 0 still runs a load, so the test waits for loading to end before checking
    // nothing moved.
    paging.priorButton.performClick();
    waitFor("prior", () -> !paging.loading);
    idle();
    assertEquals(0, paging.currentPage);
    assertEquals(first, shown(paging));
    // Steps to the last page, pageCount - 1; one more next must leave it there.
    for (int page = 1; page < paging.pageCount; page++) click(paging, true, page);
    paging.nextButton.performClick();
    waitFor("next", () -> !paging.loading);
    assertEquals(paging.pageCount - 1, paging.currentPage);
  }

  @Test
  public void shuffleShowsNineRandomEachPage() throws Exception {
    startServer();
    TabsMainPage main = launch();
    MainScreenTest.showTab(main, 2, TabCasualPaging.instance);
    TabCasualPaging paging = TabCasualPaging.instance;
    List<String> before = shown(paging);
    paging.nextButton.performClick();
    // Shuffle draws a new nine on next while currentPage stays 0.
    waitFor("nine others", () -> !shown(paging).equals(before));
    assertEquals(9, shown(paging).size());
    // The draw only uses wallpapers of restriction levels 0 and 1.
    assertTrue(files(NEWEST, 0, 1).containsAll(shown(paging)));
    assertEquals(0, paging.currentPage);
  }

  @Test
  public void syncsTheNewestWallpapersIntoTheDatabase() throws Exception {
    startServer();
    launch();
    waitForSync();
    // With levels 0 to 2, the newest file in the database is the server's newest, wall150.
    assertEquals("wall150", files(NEWEST, 0, 2).get(0));
  }

  @Test
  public void syncsTheStarsOfTheNextBlockOnTheHottestTab() throws Exception {
    startServer();
    TabsMainPage main = launch();
    waitForSync();
    // the server's 111th hottest: the Hottest tab asks for its stars on reaching page 10
    EntWallPP changed = new EntWallPP();
    // Index 110 is the 111th, inside the second block of 108; the votes are read after the sync,
    // so they are the server's.
    changed.file = files(HOTTEST, 0, 1).get(110);
    int votes = votesOf(changed.file);
    changed.votes = 99;
    WallDatabase.instance.updateVotes(changed);
    MainScreenTest.showTab(main, 1, TabMostFavourPaging.instance);
    TabMostFavourPaging paging = TabMostFavourPaging.instance;
    for (int page = 1; page <= 9; page++) click(paging, true, page);
    // Nine pages in, the local value of 99 still stands, so no sync for that block has run.
    assertNotEquals(votes, votesOf(changed.file));
    click(paging, true, 10);
    waitFor("the synced stars", () -> votesOf(changed.file) == votes);
  }

  public static int votesOf(String file) {
    // Reads one file's votes straight from the table, so the check does not go through the app's
    // own queries.
    android.database.Cursor cursor = WallDatabase.instance.database.rawQuery(
        "SELECT votes FROM wallad WHERE file=?", new String[]{file});
    cursor.moveToNext();
    int votes = cursor.getInt(0);
    cursor.close();
    return votes;
  }
}
