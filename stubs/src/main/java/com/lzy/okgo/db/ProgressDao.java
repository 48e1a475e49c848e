// Stand-in for OkGo 3.x (com.lzy.okgo): only the members the app calls.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.OkLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * Progress rows keyed by tag; the request and the extras are stored serialized.
 */
public abstract class ProgressDao extends BaseDao<Progress> {

    ProgressDao() {
        super(DBHelper.getInstance());
    }

    @Override
    public ContentValues getContentValues(Progress progress) {
        ContentValues values = new ContentValues();
        values.put(Progress.TAG, progress.tag);
        values.put(Progress.URL, progress.url);
        values.put(Progress.FOLDER, progress.folder);
        values.put(Progress.FILE_PATH, progress.filePath);
        values.put(Progress.FILE_NAME, progress.fileName);
        values.put(Progress.FRACTION, progress.fraction);
        values.put(Progress.TOTAL_SIZE, progress.totalSize);
        values.put(Progress.CURRENT_SIZE, progress.currentSize);
        values.put(Progress.STATUS, progress.status);
        values.put(Progress.PRIORITY, progress.priority);
        values.put(Progress.DATE, progress.date);
        values.put(Progress.REQUEST, toBytes(progress.request));
        values.put(Progress.EXTRA1, toBytes(progress.extra1));
        values.put(Progress.EXTRA2, toBytes(progress.extra2));
        values.put(Progress.EXTRA3, toBytes(progress.extra3));
        return values;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Progress parseCursorToBean(Cursor cursor) {
        Progress progress = new Progress();
        progress.tag = cursor.getString(cursor.getColumnIndex(Progress.TAG));
        progress.url = cursor.getString(cursor.getColumnIndex(Progress.URL));
        progress.folder = cursor.getString(cursor.getColumnIndex(Progress.FOLDER));
        progress.filePath = cursor.getString(cursor.getColumnIndex(Progress.FILE_PATH));
        progress.fileName = cursor.getString(cursor.getColumnIndex(Progress.FILE_NAME));
        progress.fraction = cursor.getFloat(cursor.getColumnIndex(Progress.FRACTION));
        progress.totalSize = cursor.getLong(cursor.getColumnIndex(Progress.TOTAL_SIZE));
        progress.currentSize = cursor.getLong(cursor.getColumnIndex(Progress.CURRENT_SIZE));
        progress.status = cursor.getInt(cursor.getColumnIndex(Progress.STATUS));
        progress.priority = cursor.getInt(cursor.getColumnIndex(Progress.PRIORITY));
        progress.date = cursor.getLong(cursor.getColumnIndex(Progress.DATE));
        progress.request = (Request<?, ? extends Request>) toObject(cursor.getBlob(cursor.getColumnIndex(Progress.REQUEST)));
        progress.extra1 = (Serializable) toObject(cursor.getBlob(cursor.getColumnIndex(Progress.EXTRA1)));
        progress.extra2 = (Serializable) toObject(cursor.getBlob(cursor.getColumnIndex(Progress.EXTRA2)));
        progress.extra3 = (Serializable) toObject(cursor.getBlob(cursor.getColumnIndex(Progress.EXTRA3)));
        return progress;
    }

    public Progress get(String tag) {
        return queryOne(Progress.TAG + "=?", new String[]{tag});
    }

    public void delete(String tag) {
        delete(Progress.TAG + "=?", new String[]{tag});
    }

    public boolean update(Progress progress) {
        return update(getContentValues(progress), Progress.TAG + "=?", new String[]{progress.tag});
    }

    public boolean update(ContentValues contentValues, String tag) {
        return update(contentValues, Progress.TAG + "=?", new String[]{tag});
    }

    public List<Progress> getAll() {
        return query(null, null, null, null, null, Progress.DATE + " ASC", null);
    }

    public boolean clear() {
        return delete(null, null);
    }

    private static byte[] toBytes(Object object) {
        if (object == null) return null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.flush();
            return bytes.toByteArray();
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
            return null;
        }
    }

    private static Object toObject(byte[] bytes) {
        if (bytes == null) return null;
        try {
            return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
            return null;
        }
    }
}
