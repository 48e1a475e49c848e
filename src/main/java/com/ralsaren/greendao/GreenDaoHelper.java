/*
 * Holds the app's single DaoSession. getInstance lazily creates the one helper, init opens
 * localdata.db through DbOpenHelper and builds the session, and getDaoSession hands it out. init
 * must run first, because mDaoSession stays null until then.
 */
package com.ralsaren.greendao;

import android.content.Context;

import com.ralsaren.greendao.dao.DaoMaster;
import com.ralsaren.greendao.dao.DaoSession;

import org.greenrobot.greendao.database.Database;

public class GreenDaoHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile GreenDaoHelper sInstance;

    private DaoSession mDaoSession;

    private GreenDaoHelper() {
    }

    public static GreenDaoHelper getInstance() {
        if (sInstance == null) {
            synchronized (GreenDaoHelper.class) {
                if (sInstance == null) {
                    sInstance = new GreenDaoHelper();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // Uses the application context so the open helper holds no reference to a short-lived
        // activity.
        DbOpenHelper helper = new DbOpenHelper(context.getApplicationContext(), "localdata.db");
        // Opening a writable database here creates the schema on first run, or triggers
        // DbOpenHelper.onUpgrade when the version has changed.
        Database db = helper.getWritableDb();
        mDaoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
