/*
 * Opens the greenDAO database and handles schema version changes by handing seven DAO tables to
 * MigrationHelper. That library rebuilds each listed table for the new schema and carries its
 * existing rows across.
 */
package com.ralsaren.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.ralsaren.greendao.dao.ChatRecordModelDao;
import com.ralsaren.greendao.dao.CommonConfigDao;
import com.ralsaren.greendao.dao.DaoMaster;
import com.ralsaren.greendao.dao.FileConfigDao;
import com.ralsaren.greendao.dao.FriendInfoDao;
import com.ralsaren.greendao.dao.HouseFileModelDao;
import com.ralsaren.greendao.dao.TransferModelDao;
import com.ralsaren.greendao.dao.TranslateInfoDao;

/**
 * Description:greendao数据库版本管理
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * oldVersion and newVersion are not read, so every upgrade migrates the same seven tables. A
     * table that is missing from this list is not carried across by this call.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //在这里去升级版本需要备份的表
        MigrationHelper.migrate(db,
                CommonConfigDao.class,
                FileConfigDao.class,
                HouseFileModelDao.class,
                TransferModelDao.class,
                ChatRecordModelDao.class,
                TranslateInfoDao.class,
                FriendInfoDao.class);
    }
}
