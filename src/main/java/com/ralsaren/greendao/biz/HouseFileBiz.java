/*
 * Lazily created singleton that saves, looks up by path and deletes HouseFileModel records through
 * the greenDAO HouseFileModelDao. Unlike FriendInfoBiz, its methods are not synchronized.
 */
package com.ralsaren.greendao.biz;

import com.ralsaren.greendao.dao.FileConfigDao;
import com.ralsaren.greendao.dao.HouseFileModelDao;
import com.ralsaren.greendao.model.HouseFileModel;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 房间文件
 */

public class HouseFileBiz extends BaseBiz {

    /**
     * volatile so threads that skip the lock in getInstance see the finished instance.
     */
    private static volatile HouseFileBiz sInstance;
    private HouseFileModelDao mDao;

    private HouseFileBiz() {
        mDao = getDaoSession().getHouseFileModelDao();
    }

    public static HouseFileBiz getInstance() {
        if (sInstance == null) {
            synchronized (HouseFileBiz.class) {
                if (sInstance == null) {
                    sInstance = new HouseFileBiz();
                }
            }
        }
        return sInstance;
    }

    public void insertOrReplace(HouseFileModel model) {
        if (model == null) {
            return;
        }
        mDao.insertOrReplace(model);
    }

    public HouseFileModel query(String path) {
        // unique() gives null when no record has this path and throws if several do.
        return mDao.queryBuilder().where(HouseFileModelDao.Properties.Path.eq((Object) path), new WhereCondition[0]).build().unique();
    }

    public void delete(HouseFileModel model) {
        mDao.delete(model);
    }
}
