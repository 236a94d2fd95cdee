/*
 * Opens the app's SQLite file and makes sure the wallad table exists, both when the file is first
 * created and after a version change. The table statement uses IF NOT EXISTS, so running it again
 * over an existing table leaves that table and its rows as they are.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import delta.anime.wallpapers.CustomTool;

public class WallDatabaseHelper extends SQLiteOpenHelper {
    public Context context;

    public WallDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The factory argument is ignored; null is passed instead, which gives SQLiteOpenHelper's
        // default cursor factory.
        super(context, name, null, version);
        this.context = context;
    }

    // This method creates tables.
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS wallad(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "file TEXT,title TEXT,votes INTEGER,category TEXT,favour TEXT,restricts INTEGER);");
    }

    // On upgrade, create the table if it is missing
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // When the version has risen and a context is present, the CustomTool copy runs first. The
        // CREATE that follows then adds the table only if it is still missing.
        if (newVersion > oldVersion) {
            if (context != null) {
                CustomTool.getInstance().copyDatabase(context, true, true);
            }
        }
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS wallad(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "file TEXT,title TEXT,votes INTEGER,category TEXT,favour TEXT,restricts INTEGER);");
    }
}
