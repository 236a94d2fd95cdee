/*
 * A single paging instance for search results that reuses the parent's page arithmetic but filters
 * rows with a caller-supplied whereClause. obtain either creates the instance or resets its paging
 * state so each search starts unloaded at page zero. whereClause must be set before loadPage runs,
 * since it is joined into the SQL text. countPages does nothing here, so updatePageCount works
 * from the current totalCount, which is zero after obtain.
 */
package delta.anime.wallpapers.exhibit.paging;

import android.content.Context;
import android.database.Cursor;

import delta.anime.wallpapers.entity.EntWallPP;

import app.settings.AppConfig;
import app.db.WallDatabase;

import java.util.ArrayList;

/**
 * Loads data for pagination which depends on search query.
 * Singleton.
 */
public class SearchEndPaging extends TabParentPaging {

    public static SearchEndPaging instance = null;
    public String whereClause;

    /**
     * On reuse, clearing loaded makes the next onResume do a full load again, and clearing loading
     * lets the prior and next buttons queue tasks.
     */
    public static SearchEndPaging obtain(String sortCol, int pagingMode) {
        if (instance == null) {
            synchronized (SearchEndPaging.class) {
                instance = new SearchEndPaging();
                instance.sortColumn = sortCol;
                instance.pagingMode = pagingMode;
            }
        } else {
            //re-initialize fields
            instance.sortColumn = sortCol;
            instance.pagingMode = pagingMode;
            instance.loaded = false;
            instance.loading = false;
            instance.currentPage = 0;
            instance.totalCount = 0;
            instance.pageCount = 0;
        }
        return instance;
    }

    @Override
    public void countPages() {
    }

    @Override
    public void loadPage(int pageNumber) {
        Context context = getContext();
        if (context != null) {
            cache = WallDatabase.getInstance(context.getApplicationContext());
            //calculate parts of the query
            int block = (pageNumber * 9) / 108;
            int offset = block * 108;
            int catLimitMin = AppConfig.settings.limitsSketchy;
            int catLimitMax = AppConfig.settings.limitsSfw;
            //prepare a virtual page
            ArrayList<EntWallPP> items = new ArrayList<>();
            try {
                // Holds the same database class lock as the parent's count query while the raw
                // query and cursor are in use.
                synchronized (WallDatabase.class) {
                    String sql = "SELECT DISTINCT file,favour FROM wallad WHERE " + whereClause + " AND restricts BETWEEN "
                            + catLimitMin + " AND " + catLimitMax + " ORDER BY " + sortColumn + " " + sortOrder + " LIMIT " + offset
                            + ",108;";
                    Cursor cursor = cache.database.rawQuery(sql, null);
                    while (cursor.moveToNext()) {
                        EntWallPP item = new EntWallPP();
                        item.file = cursor.getString(0);
                        item.favour = cursor.getString(1);
                        items.add(item);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the query fails partway, pageItems gets the rows read before the failure, or an
            // empty list.
            pageItems = items;
        }
    }
}
