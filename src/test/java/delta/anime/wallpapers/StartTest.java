/*
 * Checks how launch picks its settings: from the server when one answers, recording which index
 * answered, and the built-in defaults, marked by ok -1, when none does, and that the bundled
 * database file is in place.
 */
package delta.anime.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.settings.AppConfig;
import delta.anime.wallpapers.exhibit.paging.TabMostNewPaging;

public class StartTest extends AppTest {

  @Test
  public void startsWithTheServersSettingsAndTheBundledDatabase() throws Exception {
    startServer();
    launch();
    assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("delta.db").exists());
    assertEquals(1, AppConfig.settings.ok);
    assertEquals(1, AppConfig.settings.limitsSfw);
    // Either index may be the one taken here.
    assertTrue(AppConfig.currentIndex == 0 || AppConfig.currentIndex == 1);
  }

  @Test
  public void takesTheSettingsOfTheIndexThatAnswers() throws Exception {
    // With index 1 passed to startServer, the settings must come from index 1.
    startServer(DATA, DATA.resolve("settings.json"), 1);
    launch();
    assertEquals(1, AppConfig.currentIndex);
    assertEquals(1, AppConfig.settings.ok);
  }

  @Test
  public void opensOnTheDefaultSettingsWhenNoServerAnswers() {
    launch();
    assertEquals(-1, AppConfig.settings.ok);
    // the default filter shows restriction level 0 only
    assertEquals(files(NEWEST, 0, 0).subList(0, 9), shown(TabMostNewPaging.instance));
  }
}
