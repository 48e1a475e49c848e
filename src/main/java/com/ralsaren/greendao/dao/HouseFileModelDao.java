/*
 * Maps HouseFileModel objects to rows of the HOUSE_FILE_MODEL SQLite table through greenDAO's
 * AbstractDao. Properties fixes each column's ordinal, and createTable declares the columns in
 * that same order. Both bindValues overloads write an entity into statement parameters numbered
 * ordinal plus one, and both readEntity methods read cursor columns at offset plus ordinal. The
 * long hid field is the primary key stored in column _id, and after an insert the new row id is
 * written back into the entity. Adding or moving a column means editing Properties, the CREATE
 * TABLE text, both bindValues and both readEntity methods together, keeping them aligned.
 */
package com.ralsaren.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralsaren.greendao.model.HouseFileModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HouseFileModelDao extends AbstractDao<HouseFileModel, Long> {

    /**
     * The same name is also hard-coded inside the SQL strings of createTable and dropTable, so a
     * rename must change all three.
     */
    public static final String TABLENAME = "HOUSE_FILE_MODEL";

    /**
     * Properties of entity HouseFileModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Hid is ordinal 0 and the only property flagged as primary key (fourth argument true);
         * its column is named _id rather than HID.
         */
        public final static Property Hid = new Property(0, long.class, "hid", true, "_id");
        /**
         * Id is a separate text identifier, not the primary key; the table declares it NOT NULL
         * UNIQUE, so inserting a second row with an existing id fails on that constraint.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property CreatedOn = new Property(2, String.class, "createdOn", false, "CREATED_ON");
        public final static Property UpdatedOn = new Property(3, String.class, "updatedOn", false, "UPDATED_ON");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property FileName = new Property(5, String.class, "fileName", false, "FILE_NAME");
        public final static Property SuffixName = new Property(6, String.class, "suffixName", false, "SUFFIX_NAME");
        /**
         * FileSize, FileType, IsFolder and StatusCode use primitive types, so their columns are
         * NOT NULL and they are bound and read without null checks.
         */
        public final static Property FileSize = new Property(7, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property Md5 = new Property(8, String.class, "md5", false, "MD5");
        public final static Property FileType = new Property(9, int.class, "fileType", false, "FILE_TYPE");
        public final static Property IsFolder = new Property(10, int.class, "isFolder", false, "IS_FOLDER");
        public final static Property UrlAddress = new Property(11, String.class, "urlAddress", false, "URL_ADDRESS");
        public final static Property RealName = new Property(12, String.class, "realName", false, "REAL_NAME");
        public final static Property ParentId = new Property(13, String.class, "parentId", false, "PARENT_ID");
        public final static Property StatusCode = new Property(14, int.class, "statusCode", false, "STATUS_CODE");
        public final static Property FolderType = new Property(15, String.class, "folderType", false, "FOLDER_TYPE");
        public final static Property Path = new Property(16, String.class, "path", false, "PATH");
    }

    public HouseFileModelDao(DaoConfig config) {
        super(config);
    }

    public HouseFileModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "HOUSE_FILE_MODEL" (...), so running it against an existing table does nothing instead
        // of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals, because the read and bind methods
        // use those positions; _id is INTEGER PRIMARY KEY, which makes it the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"HOUSE_FILE_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: hid
                "\"ID\" TEXT NOT NULL UNIQUE ," + // 1: id
                "\"CREATED_ON\" TEXT," + // 2: createdOn
                "\"UPDATED_ON\" TEXT," + // 3: updatedOn
                "\"USER_ID\" TEXT," + // 4: userId
                "\"FILE_NAME\" TEXT," + // 5: fileName
                "\"SUFFIX_NAME\" TEXT," + // 6: suffixName
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 7: fileSize
                "\"MD5\" TEXT," + // 8: md5
                "\"FILE_TYPE\" INTEGER NOT NULL ," + // 9: fileType
                "\"IS_FOLDER\" INTEGER NOT NULL ," + // 10: isFolder
                "\"URL_ADDRESS\" TEXT," + // 11: urlAddress
                "\"REAL_NAME\" TEXT," + // 12: realName
                "\"PARENT_ID\" TEXT," + // 13: parentId
                "\"STATUS_CODE\" INTEGER NOT NULL ," + // 14: statusCode
                "\"FOLDER_TYPE\" TEXT," + // 15: folderType
                "\"PATH\" TEXT);"); // 16: path
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this yields DROP TABLE "HOUSE_FILE_MODEL", which fails if the table
        // is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOUSE_FILE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HouseFileModel entity) {
        // Null text fields below are skipped rather than bound. Clearing first leaves those
        // parameters NULL, so a reused statement cannot carry over a value from the previous
        // entity.
        stmt.clearBindings();

        // Parameters are 1-based, so each property binds at its ordinal plus one; hid, ordinal 0,
        // goes to parameter 1.
        stmt.bindLong(1, entity.getHid());
        // id is bound with no null check, matching its NOT NULL column; unlike the optional text
        // fields it has no skip path.
        stmt.bindString(2, entity.getId());

        // Optional text columns follow this pattern: bind only a non-null value, otherwise the
        // cleared parameter stays NULL.
        String createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindString(3, createdOn);
        }

        String updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            stmt.bindString(4, updatedOn);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }

        String suffixName = entity.getSuffixName();
        if (suffixName != null) {
            stmt.bindString(7, suffixName);
        }
        stmt.bindLong(8, entity.getFileSize());

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(9, md5);
        }
        // The int fields fileType and isFolder are widened to long by bindLong; SQLite stores them
        // as INTEGER.
        stmt.bindLong(10, entity.getFileType());
        stmt.bindLong(11, entity.getIsFolder());

        String urlAddress = entity.getUrlAddress();
        if (urlAddress != null) {
            stmt.bindString(12, urlAddress);
        }

        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(13, realName);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(14, parentId);
        }
        stmt.bindLong(15, entity.getStatusCode());

        String folderType = entity.getFolderType();
        if (folderType != null) {
            stmt.bindString(16, folderType);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(17, path);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement; both
     * overloads must list identical indices and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HouseFileModel entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getHid());
        // Android's SQLiteStatement.bindString rejects a null value with IllegalArgumentException,
        // so an entity whose id is null fails here before reaching SQLite.
        stmt.bindString(2, entity.getId());

        String createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindString(3, createdOn);
        }

        String updatedOn = entity.getUpdatedOn();
        if (updatedOn != null) {
            stmt.bindString(4, updatedOn);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }

        String suffixName = entity.getSuffixName();
        if (suffixName != null) {
            stmt.bindString(7, suffixName);
        }
        stmt.bindLong(8, entity.getFileSize());

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(9, md5);
        }
        stmt.bindLong(10, entity.getFileType());
        stmt.bindLong(11, entity.getIsFolder());

        String urlAddress = entity.getUrlAddress();
        if (urlAddress != null) {
            stmt.bindString(12, urlAddress);
        }

        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(13, realName);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(14, parentId);
        }
        stmt.bindLong(15, entity.getStatusCode());

        String folderType = entity.getFolderType();
        if (folderType != null) {
            stmt.bindString(16, folderType);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(17, path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is hid at ordinal 0, read relative to offset so that entity columns can start
        // later in a wider row; with offset 17 it reads column 17.
        return cursor.getLong(offset + 0);
    }

    @Override
    public HouseFileModel readEntity(Cursor cursor, int offset) {
        // Builds a new instance with the all-arguments constructor in ordinal order; nullable text
        // columns are tested with isNull so SQL NULL becomes Java null, while NOT NULL columns are
        // read directly.
        HouseFileModel entity = new HouseFileModel( //
                cursor.getLong(offset + 0), // hid
                cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // createdOn
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // updatedOn
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileName
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // suffixName
                cursor.getLong(offset + 7), // fileSize
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // md5
                cursor.getInt(offset + 9), // fileType
                cursor.getInt(offset + 10), // isFolder
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // urlAddress
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // realName
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // parentId
                cursor.getInt(offset + 14), // statusCode
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // folderType
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // path
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HouseFileModel entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the
        // constructor-based readEntity, so both must change together.
        entity.setHid(cursor.getLong(offset + 0));
        // No isNull test is needed for id, because the table declares that column NOT NULL.
        entity.setId(cursor.getString(offset + 1));
        entity.setCreatedOn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUpdatedOn(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSuffixName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileSize(cursor.getLong(offset + 7));
        entity.setMd5(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFileType(cursor.getInt(offset + 9));
        entity.setIsFolder(cursor.getInt(offset + 10));
        entity.setUrlAddress(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRealName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setParentId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStatusCode(cursor.getInt(offset + 14));
        entity.setFolderType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(HouseFileModel entity, long rowId) {
        // rowId is the SQLite rowid of the inserted row, which equals _id because _id is INTEGER
        // PRIMARY KEY; if the insert yields rowId 42, hid becomes 42 and 42 is returned as the
        // entity's key.
        entity.setHid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HouseFileModel entity) {
        // A null entity gives a null key instead of a NullPointerException from getHid.
        if (entity != null) {
            return entity.getHid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HouseFileModel entity) {
        // Every call throws; hid is a primitive long, so the entity has no null key state that
        // this method could test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true for every entity, telling AbstractDao the instances are mutable, which
        // matches the setters used by updateKeyAfterInsert and the in-place readEntity.
        return true;
    }

}
