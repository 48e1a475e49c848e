// Stand-in for OkGo 3.x (com.lzy.okgo): only the members the app calls.
package com.lzy.okgo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.OkGo;

/**
 * The library's database okgo.db with one progress table for downloads and one for uploads.
 */
class DBHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "okgo.db";
    static final int DB_VERSION = 1;
    static final String TABLE_DOWNLOAD = "download";
    static final String TABLE_UPLOAD = "upload";

    private static volatile DBHelper instance;

    static DBHelper getInstance() {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) instance = new DBHelper(OkGo.getInstance().getContext());
            }
        }
        return instance;
    }

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This stub creates only the download and upload tables, whereas OkGo's helper also
        // creates its cache and cookie tables in okgo.db.
        db.execSQL(progressTable(TABLE_DOWNLOAD));
        db.execSQL(progressTable(TABLE_UPLOAD));
    }

    private static String progressTable(String name) {
        return "CREATE TABLE " + name + " ("
                + "tag VARCHAR PRIMARY KEY NOT NULL, url VARCHAR, folder VARCHAR, filePath VARCHAR, fileName VARCHAR, "
                + "fraction VARCHAR, totalSize INTEGER, currentSize INTEGER, status INTEGER, priority INTEGER, "
                + "date INTEGER, request BLOB, extra1 BLOB, extra2 BLOB, extra3 BLOB)";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
