/*
 * Holds app-level tasks that share AppConfig state. copyDatabase copies the bundled SQLite file
 * from assets into the app's database path once and records this in a preference flag. The gallery
 * filter methods set the restriction range AppConfig.settings.limitsSketchy..limitsSfw. Both the
 * search dialog's local count query and the server vote sync read that range. The network helpers
 * send a star or fetch vote counts through CustomNetwork, and inputStreamToString turns its
 * responses into strings. The vote sync runs on its own background thread and writes the counts
 * into WallDatabase.
 */
package delta.anime.wallpapers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;

import delta.helper.CommonHelper;
import delta.anime.wallpapers.entity.EntSettings;
import delta.anime.wallpapers.entity.EntWallPP;
import delta.anime.wallpapers.exhibit.page.SearchEndPage;

import app.db.WallDatabase;
import app.settings.AppConfig;
import app.settings.PreferencesManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomTool {

  public static volatile CustomTool instance;

  public static CustomTool getInstance() {
    if (instance == null) {
      synchronized (CustomTool.class) {
        if (instance == null) {
          instance = new CustomTool();
        }
      }
    }
    return instance;
  }

  // Copies the bundled database from the assets unless already done or forced.
  public void copyDatabase(Context context, boolean recursive, boolean forced) {
    // Called before PreferencesManager.preferences is read below; its return value is not used.
    PreferencesManager.getInstance(context);

    try {
      // forced copies again even when the flag says a copy already finished.
      if (!PreferencesManager.preferences.getBoolean("DATABASE_COPY_FINISHED", false) || forced) {
        try (InputStream inputStream = context.getAssets().open("delta.db")) {
          File dbPath = context.getDatabasePath("delta.db");
          File dbFolder = new File(dbPath.getParent());
          if (!dbFolder.exists())
            dbFolder.mkdirs();
          // An existing file is kept here, but the FileOutputStream below truncates it, so a
          // forced copy replaces the old contents.
          dbPath.createNewFile();
          try (FileOutputStream fileOutputStream = new FileOutputStream(dbPath)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
              fileOutputStream.write(buffer, 0, read);
            }
            // Set only after every chunk is written, inside the output block, so a failed write
            // never marks the copy as done.
            PreferencesManager.preferences.edit().putBoolean("DATABASE_COPY_FINISHED", true).apply();
          }
        }
      }
    } catch (Exception e) {
      // Clears the flag so a later call retries. recursive=true gives one immediate retry, because
      // the retry passes false.
      PreferencesManager.preferences.edit().putBoolean("DATABASE_COPY_FINISHED", false).apply();
      if (recursive) {
        copyDatabase(context, false, forced);
      }
      e.printStackTrace();
    }
  }

  // Widens the gallery's restriction filter to every level the settings allow.
  public void setDefaultGalleryFilters() {
    // The queries use "restricts BETWEEN limitsSketchy AND limitsSfw", so limitsCategory 2 allows
    // levels 0 through 2.
    AppConfig.settings.limitsSketchy = 0;
    AppConfig.settings.limitsSfw = AppConfig.settings.limitsCategory;
  }

  // Puts freshly loaded settings in the state that an earlier unlock left.
  public void allUnlocked(EntSettings settings) {
    AppConfig.unlockedAll = true;
    // Assigned before the reset so the widened limits land on the new settings object.
    AppConfig.settings = settings;
    setDefaultGalleryFilters();
  }

  public static String inputStreamToString(InputStream inputStream) {
    try {
      // readLine drops line terminators and none are added back, so a multi-line body comes back
      // as one joined line. Any failure returns null.
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
      StringBuilder stringBuilder = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
        stringBuilder.append(line);
      }
      return stringBuilder.toString();
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public void addStar(Context context, String fileName) {
    // fileName is appended as-is into the query string.
    String str = CommonHelper.concatPair("settings/add_star.php?name=", fileName);
    try {
      // The response is ignored.
      CustomNetwork.getInstance().connectRemotePath(context, str, AppConfig.currentIndex);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void showSearchDialog(Context context) {
    final AlertDialog.Builder adb = new AlertDialog.Builder(context);
    LayoutInflater inflater = LayoutInflater.from(context);
    @SuppressLint("InflateParams")
    View textView = inflater.inflate(R.layout.search_dialog, null);
    final TextInputEditText searchText = textView.findViewById(R.id.search_text);

    adb.setView(textView).setPositiveButton("Search", new DialogInterface.OnClickListener() {

      @SuppressLint("SetTextI18n")
      @Override
      public void onClick(DialogInterface dialog, int which) {

        if (searchText.getText() != null) {
          String searchContent = searchText.getText().toString().trim();
          // Apostrophes become spaces after trimming, so they split words instead of reaching the
          // quoted SQL below.
          searchContent = searchContent.replaceAll("'", " ");
          Toast toast;
          if (searchContent.length() > 0) {
            // Splits on a single space or comma. Runs of separators give empty keys, which the
            // length > 1 test drops along with one-letter keys. For example, "red, sky" becomes
            // ["red", "", "sky"] and then "(title LIKE '%red%' OR title LIKE '%sky%'".
            String[] strKeys = searchContent.split(" |,");
            String queryStr = "";
            for (int i = 0; i < strKeys.length; i++) {
              String strKey = strKeys[i];
              if (strKey.length() > 1) {
                queryStr = queryStr.concat(queryStr.length() == 0 ? "(title LIKE '%" : " OR title LIKE '%") + strKey + "%'";
              }
            }
            // Empty when no key has two or more letters, e.g. "a b", which leads to the
            // wrong-input toast.
            if (queryStr.length() > 1) {
              queryStr = CommonHelper.concatPair(queryStr, ")");
              WallDatabase db = WallDatabase.getInstance(context);

              int size = 0;
              try {
                // counts the matching wallpapers within the allowed restriction levels
                synchronized (WallDatabase.class) {
                  Cursor cursor = db.database.rawQuery("SELECT COUNT(DISTINCT file) FROM wallad WHERE " + queryStr
                      + " AND restricts BETWEEN " + AppConfig.settings.limitsSketchy + " AND "
                      + AppConfig.settings.limitsSfw + ";", null);
                  // COUNT returns one row. size also stays 0 if the query throws, which leads to
                  // the no-results toast.
                  if (cursor.moveToNext()) {
                    size = cursor.getInt(0);
                  } else {
                    size = 0;
                  }
                  cursor.close();
                }
              } catch (Exception exception) {
                exception.printStackTrace();
              }

              if (size > 0) {
                Intent intent = new Intent(context, SearchEndPage.class);
                // The result page receives the filter fragment with its closing parenthesis, plus
                // the count.
                intent.putExtra("keywordsSql", queryStr);
                intent.putExtra("searchResultsSize", size);
                ContextCompat.startActivity(context, intent, null);
                // Returns so no toast is shown when the result page opens.
                return;
              } else {
                toast = Toast.makeText(context, R.string.toast_search_no_found, Toast.LENGTH_SHORT);
              }
            } else {
              toast = Toast.makeText(context, R.string.toast_input_wrong, Toast.LENGTH_SHORT);
            }
          } else {
            toast = Toast.makeText(context, R.string.toast_input_wrong, Toast.LENGTH_SHORT);
          }
          toast.show();
        }
      }
    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {

      }
    }).show();
  }

  public void synchronizeStars(final Context context, final String sortBy, final String category, final int beginIndex, final String searchText) {
    // Each call creates its own single-thread executor.
    ExecutorService executor = Executors.newSingleThreadExecutor();
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          WallDatabase database = WallDatabase.getInstance(context);
          // Sent as newestID, together with the current restriction range.
          int maxID = database.getMaxId();
          int levelSketchy = AppConfig.settings.limitsSketchy;
          int levelSfw = AppConfig.settings.limitsSfw;
          // The number of entries asked for in one call.
          int getSize = 108;

          String cmdStr = CommonHelper.concatPair("settings/synchro_star.php?sortBy="+sortBy+"&category=",category) +
              "&beginIndex=" + beginIndex + "&levelSketchy=" + levelSketchy +
              "&levelSfw=" + levelSfw + "&getSize=" + getSize + "&newestID=" + maxID;

          String responseStr = null;

          try {
            responseStr = CustomNetwork.getInstance().connectRemotePath(context, cmdStr, AppConfig.currentIndex);
          } catch (Exception exception) {
            exception.printStackTrace();
          }

          try {
            // The body is parsed twice. A missing key or a non-object entry throws, and the catch
            // below then skips the remaining updates.
            if (responseStr != null && new JSONObject(responseStr).getString("ok").equals("1")) {
              JSONArray jsonArray = new JSONObject(responseStr).getJSONArray("eleWallPP");

              for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                EntWallPP entWallPP = new EntWallPP();
                // Only the file name and vote count are filled in before updateVotes uses the
                // entity.
                entWallPP.file = jsonObject.getString("name");
                entWallPP.votes = jsonObject.getInt("ratings");
                database.updateVotes(entWallPP);
              }
            }
          } catch (Exception exception) {
            exception.printStackTrace();
          }
        }

        catch (Exception exception) {
          exception.printStackTrace();
        }
      }
    });
    // The thread ends once the sync has run.
    executor.shutdown();
  }
}
