/*
 * Tests of the main screen's menu: search, with its dialog, word rules and toasts, and the
 * promoted apps page. Expected search matches are rebuilt by titled from the titles in the app's
 * database, after waitForSync. The promotes tests install a package or serve their own app list to
 * steer which rows and messages appear.
 */
package delta.anime.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.PromoteAdapter;
import delta.anime.wallpapers.exhibit.page.PromotesPage;
import delta.anime.wallpapers.exhibit.page.SearchEndPage;
import delta.anime.wallpapers.exhibit.page.TabsMainPage;
import delta.anime.wallpapers.exhibit.paging.PromotesPaging;
import delta.anime.wallpapers.exhibit.paging.SearchEndPaging;

public class MenuTest extends AppTest {

  // Searches these words from the main screen's menu; returns the results page's request, if any.
  public static Intent search(TabsMainPage main, String words) {
    // Opens the search dialog through the menu, types the words and presses the positive button;
    // idle lets the resulting work run before the started activity, or null when none started, is
    // read.
    shadowOf(main).clickMenuItem(R.id.menu_search);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.search_text)).setText(words);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  // The files whose titles hold one of these words, within the shown levels.
  public static List<String> titled(String... words) {
    // Keeps the order of files(NEWEST, 0, 1); matching is case-insensitive on substrings, so Moon
    // also matches a title holding Moonlight.
    List<String> files = new ArrayList<>();
    for (String file : files(NEWEST, 0, 1)) {
      String title = titleOf(file);
      for (String word : words) {
        if (title.toLowerCase().contains(word.toLowerCase())) {
          files.add(file);
          // Stops at the first matching word, so a title holding two of the words is added once.
          break;
        }
      }
    }
    return files;
  }

  public static String titleOf(String file) {
    // Reads the title straight from the wallad table; the cursor's first row is read, so the file
    // must have a row there.
    android.database.Cursor cursor = app.db.WallDatabase.instance.database.rawQuery(
        "SELECT title FROM wallad WHERE file=?", new String[]{file});
    cursor.moveToNext();
    String title = cursor.getString(0);
    cursor.close();
    return title;
  }

  @Test
  public void searchOpensTheMatchesOrSaysWhy() throws Exception {
    startServer();
    TabsMainPage main = launch();
    waitForSync();
    Intent results = search(main, "Sakura Moon");
    // The count extra must equal all matching titles, while the page shows only the first nine.
    assertEquals(titled("Sakura", "Moon").size(), results.getIntExtra("searchResultsSize", 0));
    open(SearchEndPage.class, results);
    SearchEndPaging paging = SearchEndPaging.instance;
    waitFor("the results", () -> paging.adapter.getItemCount() > 0);
    assertEquals(titled("Sakura", "Moon").subList(0, 9), shown(paging));

    // Empty and one-letter queries start nothing and toast; the reset makes the second check see a
    // new toast rather than the first.
    assertNull(search(main, ""));
    assertEquals("Enter a word of two letters or more", ShadowToast.getTextOfLatestToast());
    ShadowToast.reset();
    assertNull(search(main, "a"));
    assertEquals("Enter a word of two letters or more", ShadowToast.getTextOfLatestToast());
    // A valid word with no match also starts nothing.
    assertNull(search(main, "Nothing"));
    assertEquals("No wallpaper matches", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void searchDropsOneLetterWordsAndQuotesAndSplitsAtCommas() throws Exception {
    startServer();
    TabsMainPage main = launch();
    waitForSync();
    // The one-letter a is dropped and the quoted word must count like Moon alone; a comma splits
    // Castle and River into two words.
    assertEquals(titled("Moon").size(), search(main, "a O'Moon").getIntExtra("searchResultsSize", 0));
    assertEquals(titled("Castle", "River").size(), search(main, "Castle,River").getIntExtra("searchResultsSize", 0));
  }

  public static PromotesPaging promotes(TabsMainPage main) {
    shadowOf(main).clickMenuItem(R.id.menu_promotes);
    // Returns the page's first fragment, which holds the list.
    PromotesPage page = open(PromotesPage.class, nextStarted(PromotesPage.class));
    return (PromotesPaging) page.getSupportFragmentManager().getFragments().get(0);
  }

  @Test
  public void promotedAppsLeaveThisAppOutAndOfferDownloadOrOpen() throws Exception {
    // the clock app is installed, with a launcher activity
    PackageInfo clock = new PackageInfo();
    // Installs a package with a main activity behind a launcher filter, so it counts as installed
    // and launchable.
    clock.packageName = "delta.sample.clock";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(clock);
    ComponentName clockMain = new ComponentName("delta.sample.clock", "delta.sample.clock.Main");
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(clockMain);
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(clockMain, launcher);
    startServer();
    PromotesPaging paging = promotes(launch());
    // Two rows are expected: the puzzle, which is not installed, and the installed clock.
    waitFor("the apps", () -> paging.adapter.getItemCount() == 2);
    RecyclerView list = paging.recyclerView;
    waitFor("the rows", () -> list.findViewHolderForAdapterPosition(1) != null);
    PromoteAdapter.PromoteHolder puzzle = (PromoteAdapter.PromoteHolder) list.findViewHolderForAdapterPosition(0);
    PromoteAdapter.PromoteHolder clockRow = (PromoteAdapter.PromoteHolder) list.findViewHolderForAdapterPosition(1);
    assertEquals("Sample Puzzle", puzzle.title.getText().toString());
    assertEquals("Download", puzzle.downloadText.getText().toString());
    assertEquals("Open", clockRow.downloadText.getText().toString());

    puzzle.downloadLayout.performClick();
    // Not installed: the row opens a market details URI for its package.
    assertEquals(Uri.parse("market://details?id=delta.sample.puzzle"),
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    clockRow.downloadLayout.performClick();
    // Installed: the row starts that package's launcher activity.
    assertEquals(clockMain, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
  }

  @Test
  public void promotedAppsSayWhenNoneIsLeft() throws Exception {
    // a server whose list holds this app only
    Path data = Files.createTempDirectory("promotes");
    Files.copy(DATA.resolve("catalogue.tsv"), data.resolve("catalogue.tsv"));
    Files.write(data.resolve("apps.json"), Arrays.asList("{\"ok\":1,\"entPromoteAppList\":[{\"packageName\":"
        + "\"delta.anime.wallpapers\",\"title\":\"Anime Wallpapers\",\"describe\":\"\"}]}"));
    startServer(data, DATA.resolve("settings.json"), 0, 1);
    TabsMainPage main = launch();
    promotes(main);
    waitFor("the message", () -> "No apps to show".equals(ShadowToast.getTextOfLatestToast()));

    // an answer without a list, an empty one and one that isn't JSON say the same
    int toasts = ShadowToast.shownToastCount();
    // An answer without a list, an empty body and non-JSON text must each end in the same message.
    for (String body : Arrays.asList("{\"ok\":1}", "", "<html>")) {
      Files.write(data.resolve("apps.json"), Arrays.asList(body));
      promotes(main);
      int before = toasts++;
      waitFor("the message", () -> ShadowToast.shownToastCount() > before);
      assertEquals("No apps to show", ShadowToast.getTextOfLatestToast());
    }
  }
}
