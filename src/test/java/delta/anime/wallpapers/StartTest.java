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
    startServer("settings.json", 0, 1);
    launch();
    assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("delta.db").exists());
    assertEquals(1, AppConfig.settings.ok);
    assertEquals(1, AppConfig.settings.limitsSfw);
    assertTrue(AppConfig.currentIndex == 0 || AppConfig.currentIndex == 1);
    assertEquals("wall149", TabMostNewPaging.instance.adapter.items.get(0).file);
  }
}
