/*
 * Copies the bundled database into the test app and checks that WallDatabase.queryWallpapers
 * returns the same file names, in the same order, as the expected lists from files, across two
 * sort columns, different level ranges and an offset.
 */
package delta.anime.wallpapers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.db.WallDatabase;
import delta.anime.wallpapers.entity.EntWallPP;

public class WallDatabaseTest extends AppTest {

  /**
   * Keeps only the file names, in query order, so results compare directly with the lists from
   * files.
   */
  public static List<String> names(List<EntWallPP> items) {
    List<String> files = new ArrayList<>();
    for (EntWallPP item : items) files.add(item.file);
    return files;
  }

  @Test
  public void queriesInOrderWithTiesByFileWithinInclusiveLevelsAndFromTheOffset() {
    CustomTool.getInstance().copyDatabase(RuntimeEnvironment.getApplication(), true, false);
    WallDatabase db = WallDatabase.getInstance(RuntimeEnvironment.getApplication());
    assertEquals(files(HOTTEST, 0, 1), names(db.queryWallpapers(0, 1, "votes", "DESC", 0, 500)));
    assertEquals(files(NEWEST, 2, 2), names(db.queryWallpapers(2, 2, "_id", "DESC", 0, 500)));
    // With 108 as both of the last two arguments, the expected result is the nine entries at
    // indexes 108 to 116 of the newest list for levels 0 to 1.
    assertEquals(files(NEWEST, 0, 1).subList(108, 117), names(db.queryWallpapers(0, 1, "_id", "DESC", 108, 108)));
  }
}
