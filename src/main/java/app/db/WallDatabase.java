/*
 * Wraps the SQLite table wallad, which holds one row per wallpaper entry, for favourite lookups,
 * paging, inserts, favour updates and vote updates. Every statement runs inside a lock on
 * WallDatabase.class and catches any exception. On failure it prints the exception and returns a
 * default (false, -1, 0 or an empty list), or for writes changes nothing. One writable connection
 * is opened in the constructor and shared by every method through the singleton. A file name may
 * appear in several rows, so the counts and the paged query work on distinct files, and updates by
 * file change every matching row.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import delta.anime.wallpapers.entity.EntWallPP;

import java.util.ArrayList;

public class WallDatabase {
    public static volatile WallDatabase instance = null;
    public WallDatabaseHelper helper;
    /**
     * Opened in the constructor, so building the first instance is what may run the helper's
     * onCreate or onUpgrade.
     */
    public SQLiteDatabase database;

    public WallDatabase(final Context context) {
        // The file name is "delta.db" at version 1; the helper's onUpgrade runs on existing
        // installs only when the number passed here rises.
        helper = new WallDatabaseHelper(context, "delta.db", null, 1);
        database = helper.getWritableDatabase();
    }

    /**
     * Like the other singletons, the null check is repeated inside the lock, so two threads racing
     * here build one database object.
     */
    public static WallDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (WallDatabase.class) {
                if (instance == null) {
                    instance = new WallDatabase(context);
                }
            }
        }
        return instance;
    }

    public boolean isFavoured(String filename) {
        boolean isFavoured = false;
        try {
            synchronized (WallDatabase.class) {
                // A NULL favour gives a NULL LENGTH and an empty one gives 0, so neither matches.
                // The result is true if any row for the file has a non-empty favour.
                String sql = "SELECT favour FROM wallad WHERE file=? AND LENGTH(favour) >0;";
                Cursor cursor = database.rawQuery(sql, new String[]{filename});
                if (cursor.moveToNext()) {
                    isFavoured = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFavoured;
    }

    public int getMaxId() {
        int maxId = -1;
        try {
            synchronized (WallDatabase.class) {
                // MAX always yields one row, so -1 remains only when the query throws.
                Cursor cursor = database.rawQuery("SELECT MAX(_id) FROM wallad", null);
                if (cursor.moveToNext()) {
                    maxId = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxId;
    }

    public ArrayList<EntWallPP> queryWallpapers(int downLimit, int upLimit, String criteria, String order, int offset, int limit) {
        ArrayList<EntWallPP> items = new ArrayList<>();

        try {
            StringBuilder orderBy;
            // For votes, file DESC breaks ties. For example, criteria "votes" with order "DESC"
            // gives " ORDER BY votes DESC,file DESC", so equal vote counts keep a fixed order from
            // page to page.
            if (criteria.equals("votes")) {
                orderBy = new StringBuilder(" ORDER BY " + criteria + " " + order + "," + "file" + " DESC");
            } else {
                orderBy = new StringBuilder(" ORDER BY " + criteria + " " + order);
            }

            // criteria and order go into the SQL text as given, so they must be a column name and
            // a sort direction. For example, downLimit 0, upLimit 1, offset 40 and limit 20 skip
            // 40 rows and return the next 20 whose restricts is 0 or 1. DISTINCT covers file and
            // favour together, so rows for the same file collapse only when their favour is equal.
            String sql = "SELECT DISTINCT file,favour FROM wallad WHERE restricts BETWEEN " + downLimit + " AND " + upLimit + orderBy.toString() + " LIMIT " + offset + "," + limit + ";";
            synchronized (WallDatabase.class) {
                Cursor cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    EntWallPP detail = new EntWallPP();
                    detail.file = cursor.getString(0);
                    detail.favour = cursor.getString(1);
                    items.add(detail);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }


    public void insert(EntWallPP detail) {
        try {
            synchronized (WallDatabase.class) {
                ContentValues newValues = new ContentValues();
                // The caller's _id is stored as the key instead of an autoincremented one, so
                // getMaxId reports ids that callers supplied.
                newValues.put("_id", detail._id);
                newValues.put("file", detail.file);
                newValues.put("title", detail.title);
                newValues.put("category", detail.category);
                newValues.put("votes", detail.votes);
                newValues.put("favour", detail.favour);
                newValues.put("restricts", detail.restricts);
                database.insert("wallad", null, newValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setFavour(String file, String favour) {
        try {
            synchronized (WallDatabase.class) {
                // Every row with this file name gets the same favour. An empty string removes the
                // favourite, because isFavoured and countFavours need a length above 0.
                database.execSQL("UPDATE wallad SET favour =? WHERE file =?;", new Object[]{favour, file});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int countFavours() {
        int count = 0;
        try {
            synchronized (WallDatabase.class) {
                // Counts distinct file names, not rows, so duplicate rows for one favourite count
                // once.
                Cursor cursor = database.rawQuery("SELECT COUNT(DISTINCT file) FROM wallad WHERE LENGTH(favour) > 0;", null);
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public void updateVotes(EntWallPP detail) {
        try {
            synchronized (WallDatabase.class) {
                String sql = "UPDATE wallad SET votes =? WHERE file =?;";
                // The vote count is written to every row sharing the file name, which keeps
                // duplicates equal for the votes ordering.
                database.execSQL(sql, new Object[]{detail.votes, detail.file});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
