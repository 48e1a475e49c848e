// Stand-in for OkGo 3.x (com.lzy.okgo): only the members the app calls.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one table as objects: query, replace, update, delete.
 */
public abstract class BaseDao<T> {

    protected final SQLiteOpenHelper helper;
    protected final SQLiteDatabase database;

    public BaseDao(SQLiteOpenHelper helper) {
        this.helper = helper;
        this.database = helper.getWritableDatabase();
    }

    public abstract String getTableName();

    public abstract ContentValues getContentValues(T t);

    public abstract T parseCursorToBean(Cursor cursor);

    public List<T> queryAll() {
        return query(null, null);
    }

    public List<T> query(String selection, String[] selectionArgs) {
        return query(null, selection, selectionArgs, null, null, null, null);
    }

    public T queryOne(String selection, String[] selectionArgs) {
        List<T> list = query(null, selection, selectionArgs, null, null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
                         String orderBy, String limit) {
        List<T> list = new ArrayList<>();
        Cursor cursor = null;
        synchronized (helper) {
            try {
                cursor = database.query(getTableName(), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
                while (cursor.moveToNext()) {
                    list.add(parseCursorToBean(cursor));
                }
            } catch (Exception e) {
                OkLogger.printStackTrace(e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return list;
    }

    /** Inserts the row, or replaces the one with the same key. */
    public boolean replace(T t) {
        if (t == null) return false;
        synchronized (helper) {
            return database.replace(getTableName(), null, getContentValues(t)) != -1;
        }
    }

    public boolean replace(List<T> ts) {
        if (ts == null) return false;
        synchronized (helper) {
            database.beginTransaction();
            try {
                for (T t : ts) {
                    database.replace(getTableName(), null, getContentValues(t));
                }
                database.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                OkLogger.printStackTrace(e);
                return false;
            } finally {
                database.endTransaction();
            }
        }
    }

    public boolean update(ContentValues contentValues, String whereClause, String[] whereArgs) {
        synchronized (helper) {
            return database.update(getTableName(), contentValues, whereClause, whereArgs) > 0;
        }
    }

    public boolean delete(String whereClause, String[] whereArgs) {
        synchronized (helper) {
            return database.delete(getTableName(), whereClause, whereArgs) > 0;
        }
    }
}
