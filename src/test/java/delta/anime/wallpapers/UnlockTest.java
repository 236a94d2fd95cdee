/*
 * Runs the app against a local content server whose settings lift the level limits. It checks that
 * the unlock shows up in AppConfig and in the newest tab, then restarts with default settings to
 * check that the unlock was kept.
 */
package delta.anime.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.file.Paths;

import app.settings.AppConfig;
import delta.anime.wallpapers.exhibit.paging.TabMostNewPaging;

public class UnlockTest extends AppTest {

  @Test
  public void unlocksAllLevelsAfterTheDelayAndRemembersItOnTheNextStart() throws Exception {
    startServer(DATA, Paths.get("src/test/resources/settings_unlock.json"), 0, 1);
    launch();
    waitForSync();
    waitFor("the unlock", () -> AppConfig.unlockedAll);
    assertEquals(2, AppConfig.settings.limitsSfw);
    BrowseTest.click(TabMostNewPaging.instance, true, 1);
    // After the click, the newest tab must show entries 9 to 17 of the newest list that files
    // builds for levels 0 to 2, so level 2 is now in the grid.
    waitFor("the wider grid", () -> shown(TabMostNewPaging.instance).equals(files(NEWEST, 0, 2).subList(9, 18)));

    // the next start, with settings that unlock nothing
    server.stop();
    resetApp();
    startServer();
    launch();
    // The restarted server's settings unlock nothing, so this holds only if the first run stored
    // the unlock.
    assertTrue(AppConfig.unlockedAll);
    assertEquals(2, AppConfig.settings.limitsSfw);
    assertEquals(files(NEWEST, 0, 2).subList(0, 9), shown(TabMostNewPaging.instance));
  }
}
