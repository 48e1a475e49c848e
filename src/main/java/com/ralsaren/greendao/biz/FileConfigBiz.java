/*
 * Keeps file records in one greenDAO table. insertOrReplace writes a record, query looks one up by
 * exact path, and delete removes a given record. The singleton takes its DAO from the shared
 * session when first created, so GreenDaoHelper.init must have run before.
 */
package com.ralsaren.greendao.biz;

import com.ralsaren.greendao.dao.FileConfigDao;
import com.ralsaren.greendao.model.FileConfig;

/**
 * Description:文件信息业务
 */
public class FileConfigBiz extends BaseBiz {
    private static volatile FileConfigBiz sInstance;

    private FileConfigDao mDao;

    private FileConfigBiz() {
        mDao = getDaoSession().getFileConfigDao();
    }

    public static FileConfigBiz getInstance() {
        if (sInstance == null) {
            synchronized (FileConfigBiz.class) {
                if (sInstance == null) {
                    sInstance = new FileConfigBiz();
                }
            }
        }

        return sInstance;
    }

    public void insertOrReplace(FileConfig fileConfig) {
        if (fileConfig == null) {
            return;
        }

        // Ignores null. Otherwise, a row with the same primary key is overwritten instead of
        // causing a conflict.
        mDao.insertOrReplace(fileConfig);
    }

    public FileConfig query(String path) {
        // Returns null when no row has this path, and throws if several rows share it.
        return mDao.queryBuilder().where(FileConfigDao.Properties.Path.eq(path)).unique();
    }

    public void delete(FileConfig fileConfig) {
        mDao.delete(fileConfig);
    }
}
