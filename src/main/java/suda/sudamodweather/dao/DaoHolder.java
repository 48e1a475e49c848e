/*
 * Lazily opens one shared greenDAO database, weather.db, and caches a single session in static
 * fields, so every subclass instance reads and writes through the same session. The master is
 * created under double-checked locking on the class, and firstOrNull reduces a query's list to its
 * first row.
 */
package suda.sudamodweather.dao;

import android.content.Context;

import java.util.List;

import suda.sudamodweather.dao.greendao.DaoMaster;
import suda.sudamodweather.dao.greendao.DaoSession;

public abstract class DaoHolder {
    private static volatile DaoMaster daoMaster = null;
    private static DaoSession daoSession = null;

    protected DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            daoSession = getDaoMaster(context).newSession();
        }
        return daoSession;
    }

    private DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            synchronized (DaoHolder.class) {
                if (daoMaster == null) {
                    DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "weather.db", null);
                    daoMaster = new DaoMaster(helper.getWritableDatabase());
                }
            }
        }
        return daoMaster;
    }

    /**
     * @param list 可能为null
     */
    protected static final <T> T firstOrNull(List<T> list) {
        // Null or empty gives null; a list [a, b] gives a.
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }
}
