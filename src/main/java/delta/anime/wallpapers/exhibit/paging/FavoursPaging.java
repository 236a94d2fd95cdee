/*
 * Pages through the wallpapers whose favour value is not empty, using one shared instance whose
 * sort column and paging mode are set by obtain. loadPage reads a 108-row block of distinct file
 * and favour pairs into pageItems. onActivityResult lowers the counts when result 11 for request 3
 * carries a position, then reloads and shows the current page on the worker.
 */
package delta.anime.wallpapers.exhibit.paging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import delta.anime.wallpapers.entity.EntWallPP;

import app.db.WallDatabase;

import java.util.ArrayList;

public class FavoursPaging extends TabParentPaging {
    public static FavoursPaging instance;

    public static FavoursPaging obtain(String column, int type) {
        if (instance == null) {
            synchronized (FavoursPaging.class) {
                instance = new FavoursPaging();
                instance.sortColumn = column;
                instance.pagingMode = type;
            }
        }else {
            // A reused instance also has its load flags and counters cleared, so the next load
            // starts from page zero with the new sort.
            instance.sortColumn = column;
            instance.pagingMode = type;
            instance.loaded = false;
            instance.loading = false;
            instance.currentPage = 0;
            instance.totalCount = 0;
            instance.pageCount = 0;
        }
        return instance;
    }

    @Override
    public void loadPage(int pageNum) {
        Context context = getContext();
        if (context == null) return;
        cache = WallDatabase.getInstance(context.getApplicationContext());

        // Row offset aligned down to a block of 108 rows
        int offset = pageNum * 9 / 108 * 108;

        // Nine items per page, so twelve pages share one block: page 13 gives 117/108 = 1, offset
        // 108, and pages 12 to 23 read the same rows.
        String sql = "SELECT DISTINCT file,favour FROM wallad" +
                " WHERE  LENGTH(favour) > 0 ORDER BY "+ sortColumn +" "+ sortOrder +
                " LIMIT "+ offset +",108;";

        ArrayList<EntWallPP> list = new ArrayList<>();
        try {
            // Holds the WallDatabase class lock so this query does not overlap other code locking
            // the same class.
            synchronized (WallDatabase.class) {
                Cursor cursor = cache.database.rawQuery(sql, null);
                try {
                    while (cursor.moveToNext()) {
                        EntWallPP wp = new EntWallPP();
                        wp.file = cursor.getString(0);
                        wp.favour = cursor.getString(1);
                        list.add(wp);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replaced even after a failed query, with the rows read before the failure or an empty
        // list.
        pageItems = list;
    }

    @Override
    public void countPages() {
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        if (resCode == 11 && reqCode == 3) {
            int pos = data.getIntExtra("position", -1);
            if (pos != -1) {
                totalCount--;
                // Removing the last item closes the screen instead of reloading.
                if (totalCount == 0) {
                    Activity act = getActivity();
                    if (act != null) {
                        act.finish();
                    }
                } else {
                    // When the count drops to a multiple of nine the last page is gone, e.g. 19 to
                    // 18 takes pageCount from 3 to 2, and a viewer on page 2 with position 0 moves
                    // back to page 1.
                    if (totalCount % 9 == 0) {
                        pageCount--;
                        if (currentPage == pageCount && pos == 0) {
                            currentPage--;
                        }
                    }
                    // The reload runs off the main thread, on the paging's worker.
                    worker.execute(new Runnable() {
                        @Override
                        public void run() {
                            loadPage(currentPage);
                            showPage(currentPage);
                        }
                    });
                }
            }
        }
    }
}
