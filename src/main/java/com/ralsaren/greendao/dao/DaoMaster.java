/*
 * Sets up the database and sessions for the schema at version 12. The static helpers create or
 * drop all seven tables by calling each DAO's own createTable or dropTable. OpenHelper creates the
 * tables on a fresh database, and DevOpenHelper answers a version change by dropping and
 * recreating every table. Constructing a DaoMaster registers every DAO class, so each DaoSession
 * it creates can find a config for each DAO.
 */
package com.ralsaren.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 12): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper and to the base master. Raising it makes an existing database go
     * through onUpgrade, which under DevOpenHelper erases all stored rows.
     */
    public static final int SCHEMA_VERSION = 12;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // When ifNotExists is true, each CREATE gets IF NOT EXISTS, so tables already present are
        // kept instead of raising an error.
        ChatRecordModelDao.createTable(db, ifNotExists);
        CommonConfigDao.createTable(db, ifNotExists);
        FileConfigDao.createTable(db, ifNotExists);
        FriendInfoDao.createTable(db, ifNotExists);
        HouseFileModelDao.createTable(db, ifNotExists);
        TransferModelDao.createTable(db, ifNotExists);
        TranslateInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        ChatRecordModelDao.dropTable(db, ifExists);
        CommonConfigDao.dropTable(db, ifExists);
        FileConfigDao.dropTable(db, ifExists);
        FriendInfoDao.dropTable(db, ifExists);
        HouseFileModelDao.dropTable(db, ifExists);
        TransferModelDao.dropTable(db, ifExists);
        TranslateInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all tables on upgrade!
     * Convenience method using a {@link DevOpenHelper}.
     */
        public static DaoSession newDevSession(Context context,String name) {
            // getWritableDb opens or creates the database file and runs onCreate or onUpgrade as
            // needed before the session is built.
            org.greenrobot.greendao.database.Database db = new DevOpenHelper(context,name).getWritableDb();
            DaoMaster daoMaster = new DaoMaster(db);
            return daoMaster.newSession();
        }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in the library's Database interface and delegates to the
        // other constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a config to daoConfigMap. DaoSession looks up every one of these
        // classes, so a DAO left out here would have no entry there.
        registerDaoClass(ChatRecordModelDao.class);
        registerDaoClass(CommonConfigDao.class);
        registerDaoClass(FileConfigDao.class);
        registerDaoClass(FriendInfoDao.class);
        registerDaoClass(HouseFileModelDao.class);
        registerDaoClass(TransferModelDao.class);
        registerDaoClass(TranslateInfoDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The session type is fixed at creation; the no-argument form always uses IdentityScopeType.Session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The caller picks the caching mode, for example IdentityScopeType.None for a session that
        // keeps no cached entities.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Creates all tables when the database is created.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough because onCreate runs only for a newly created, empty database.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps the drop from failing when an older schema lacks one of the tables;
            // afterwards onCreate recreates all seven tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
