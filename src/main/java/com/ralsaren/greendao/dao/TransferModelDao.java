/*
 * Maps TransferModel objects to rows of the TRANSFER_MODEL SQLite table for greenDAO's
 * AbstractDao, keyed by a Long id. createTable and dropTable manage the schema. bindValues writes
 * an entity into a prepared statement in column order, and readKey and readEntity turn a cursor
 * row back into a key or an entity. Both directions depend on the same 29 column positions, 0 to
 * 28, listed in Properties. After an insert, updateKeyAfterInsert copies the SQLite row id into
 * the entity, which is what getKey and hasKey then report.
 */
package com.ralsaren.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralsaren.greendao.model.TransferModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The type arguments fix the entity class as TransferModel and the primary key type as Long, so
 * every key passed to or returned from the inherited load, update and delete calls is a Long.
 */
public class TransferModelDao extends AbstractDao<TransferModel, Long> {

    /**
     * This name must match the table name quoted in createTable and dropTable, which repeat it as
     * literals rather than using this constant.
     */
    public static final String TABLENAME = "TRANSFER_MODEL";

    /**
     * Properties of entity TransferModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal. It must equal the column's
         * position in createTable and the cursor offset used in readEntity, and it is one less
         * than the 1-based bind index in bindValues: FileName has ordinal 5 and is bound at 6. The
         * true flag marks id as the primary key, stored in column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tag = new Property(1, String.class, "tag", false, "TAG");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Folder = new Property(3, String.class, "folder", false, "FOLDER");
        public final static Property FilePath = new Property(4, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileName = new Property(5, String.class, "fileName", false, "FILE_NAME");
        /**
         * Fraction is declared as primitive float, so its column is REAL NOT NULL and bindValues
         * writes it without a null check. The same pairing holds for every other int, long and
         * double property here.
         */
        public final static Property Fraction = new Property(6, float.class, "fraction", false, "FRACTION");
        public final static Property TotalSize = new Property(7, long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property CurrentSize = new Property(8, long.class, "currentSize", false, "CURRENT_SIZE");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        public final static Property Date = new Property(10, long.class, "date", false, "DATE");
        public final static Property FileId = new Property(11, String.class, "fileId", false, "FILE_ID");
        public final static Property Modular = new Property(12, String.class, "modular", false, "MODULAR");
        public final static Property TransferType = new Property(13, int.class, "transferType", false, "TRANSFER_TYPE");
        public final static Property UserId = new Property(14, String.class, "userId", false, "USER_ID");
        public final static Property FolderId = new Property(15, String.class, "folderId", false, "FOLDER_ID");
        public final static Property FolderName = new Property(16, String.class, "folderName", false, "FOLDER_NAME");
        public final static Property FolderNameMd5 = new Property(17, String.class, "folderNameMd5", false, "FOLDER_NAME_MD5");
        public final static Property EncryptionMethod = new Property(18, String.class, "encryptionMethod", false, "ENCRYPTION_METHOD");
        public final static Property Velocity = new Property(19, double.class, "velocity", false, "VELOCITY");
        public final static Property Remain = new Property(20, double.class, "remain", false, "REMAIN");
        public final static Property Identifier = new Property(21, String.class, "identifier", false, "IDENTIFIER");
        /**
         * IsCheck uses boxed Boolean, so unlike the primitive columns its INTEGER column accepts
         * NULL, and a Java null round-trips as SQL NULL.
         */
        public final static Property IsCheck = new Property(22, Boolean.class, "isCheck", false, "IS_CHECK");
        public final static Property FileType = new Property(23, int.class, "fileType", false, "FILE_TYPE");
        public final static Property RealName = new Property(24, String.class, "realName", false, "REAL_NAME");
        public final static Property ParentId = new Property(25, String.class, "parentId", false, "PARENT_ID");
        public final static Property SuffixName = new Property(26, String.class, "suffixName", false, "SUFFIX_NAME");
        public final static Property Md5 = new Property(27, String.class, "md5", false, "MD5");
        public final static Property Count = new Property(28, int.class, "count", false, "COUNT");
    }


    /**
     * Builds a DAO from the config alone, without a DaoSession.
     */
    public TransferModelDao(DaoConfig config) {
        super(config);
    }

    /**
     * Variant that also passes the owning DaoSession to AbstractDao.
     */
    public TransferModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing. With false,
        // SQLite raises an error if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns for boxed or String fields are nullable, while every column for a primitive
        // field is NOT NULL. The _id column is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting a
        // NULL id makes SQLite assign a new increasing row id.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSFER_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TAG\" TEXT," + // 1: tag
                "\"URL\" TEXT," + // 2: url
                "\"FOLDER\" TEXT," + // 3: folder
                "\"FILE_PATH\" TEXT," + // 4: filePath
                "\"FILE_NAME\" TEXT," + // 5: fileName
                "\"FRACTION\" REAL NOT NULL ," + // 6: fraction
                "\"TOTAL_SIZE\" INTEGER NOT NULL ," + // 7: totalSize
                "\"CURRENT_SIZE\" INTEGER NOT NULL ," + // 8: currentSize
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"DATE\" INTEGER NOT NULL ," + // 10: date
                "\"FILE_ID\" TEXT," + // 11: fileId
                "\"MODULAR\" TEXT," + // 12: modular
                "\"TRANSFER_TYPE\" INTEGER NOT NULL ," + // 13: transferType
                "\"USER_ID\" TEXT," + // 14: userId
                "\"FOLDER_ID\" TEXT," + // 15: folderId
                "\"FOLDER_NAME\" TEXT," + // 16: folderName
                "\"FOLDER_NAME_MD5\" TEXT," + // 17: folderNameMd5
                "\"ENCRYPTION_METHOD\" TEXT," + // 18: encryptionMethod
                "\"VELOCITY\" REAL NOT NULL ," + // 19: velocity
                "\"REMAIN\" REAL NOT NULL ," + // 20: remain
                "\"IDENTIFIER\" TEXT," + // 21: identifier
                "\"IS_CHECK\" INTEGER," + // 22: isCheck
                "\"FILE_TYPE\" INTEGER NOT NULL ," + // 23: fileType
                "\"REAL_NAME\" TEXT," + // 24: realName
                "\"PARENT_ID\" TEXT," + // 25: parentId
                "\"SUFFIX_NAME\" TEXT," + // 26: suffixName
                "\"MD5\" TEXT," + // 27: md5
                "\"COUNT\" INTEGER NOT NULL );"); // 28: count
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises a SQLite error instead
        // of being ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSFER_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TransferModel entity) {
        // Statements are reused across entities, and null fields are handled by skipping their
        // bind. Without clearing first, a value left from the previous entity at that index would
        // be written in place of NULL.
        stmt.clearBindings();

        // When id is null, parameter 1 stays NULL and the AUTOINCREMENT primary key generates the
        // id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(4, folder);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }
        // Primitive fields are bound unconditionally because their columns are NOT NULL. The float
        // fraction is widened to double for bindDouble.
        stmt.bindDouble(7, entity.getFraction());
        stmt.bindLong(8, entity.getTotalSize());
        stmt.bindLong(9, entity.getCurrentSize());
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getDate());

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(12, fileId);
        }

        String modular = entity.getModular();
        if (modular != null) {
            stmt.bindString(13, modular);
        }
        // transferType goes to index 14, one past its Property ordinal 13, like every other field.
        stmt.bindLong(14, entity.getTransferType());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(15, userId);
        }

        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(16, folderId);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(17, folderName);
        }

        String folderNameMd5 = entity.getFolderNameMd5();
        if (folderNameMd5 != null) {
            stmt.bindString(18, folderNameMd5);
        }

        String encryptionMethod = entity.getEncryptionMethod();
        if (encryptionMethod != null) {
            stmt.bindString(19, encryptionMethod);
        }
        // velocity and remain are primitive doubles, so both are always bound, at 20 and 21.
        stmt.bindDouble(20, entity.getVelocity());
        stmt.bindDouble(21, entity.getRemain());

        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(22, identifier);
        }

        Boolean isCheck = entity.getIsCheck();
        if (isCheck != null) {
            // The boolean is stored as 1 for true and 0 for false. A null Boolean is left unbound
            // and so stays NULL.
            stmt.bindLong(23, isCheck ? 1L : 0L);
        }
        stmt.bindLong(24, entity.getFileType());

        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(25, realName);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(26, parentId);
        }

        String suffixName = entity.getSuffixName();
        if (suffixName != null) {
            stmt.bindString(27, suffixName);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(28, md5);
        }
        // count is the 29th and last parameter. A new column needs a new index here and in the
        // overload below.
        stmt.bindLong(29, entity.getCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TransferModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // id is known to be non-null here, so auto-unboxing to long cannot throw.
            stmt.bindLong(1, id);
        }

        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(4, folder);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }
        stmt.bindDouble(7, entity.getFraction());
        stmt.bindLong(8, entity.getTotalSize());
        stmt.bindLong(9, entity.getCurrentSize());
        stmt.bindLong(10, entity.getStatus());
        stmt.bindLong(11, entity.getDate());

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(12, fileId);
        }

        String modular = entity.getModular();
        if (modular != null) {
            stmt.bindString(13, modular);
        }
        stmt.bindLong(14, entity.getTransferType());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(15, userId);
        }

        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(16, folderId);
        }

        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(17, folderName);
        }

        String folderNameMd5 = entity.getFolderNameMd5();
        if (folderNameMd5 != null) {
            stmt.bindString(18, folderNameMd5);
        }

        String encryptionMethod = entity.getEncryptionMethod();
        if (encryptionMethod != null) {
            stmt.bindString(19, encryptionMethod);
        }
        stmt.bindDouble(20, entity.getVelocity());
        stmt.bindDouble(21, entity.getRemain());

        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(22, identifier);
        }

        Boolean isCheck = entity.getIsCheck();
        if (isCheck != null) {
            stmt.bindLong(23, isCheck ? 1L : 0L);
        }
        stmt.bindLong(24, entity.getFileType());

        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(25, realName);
        }

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(26, parentId);
        }

        String suffixName = entity.getSuffixName();
        if (suffixName != null) {
            stmt.bindString(27, suffixName);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(28, md5);
        }
        stmt.bindLong(29, entity.getCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block. offset shifts the read when this
        // entity's columns start later in the row, for example offset 3 reads the id from column
        // 3. A NULL there returns null rather than the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TransferModel readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 28. Nullable columns are checked with
        // isNull first, so SQL NULL becomes Java null instead of 0 or an empty value. NOT NULL
        // columns are read directly. With offset 10, for instance, fraction is read from column 16
        // and count from column 38.
        TransferModel entity = new TransferModel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tag
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // folder
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // filePath
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileName
                cursor.getFloat(offset + 6), // fraction
                cursor.getLong(offset + 7), // totalSize
                cursor.getLong(offset + 8), // currentSize
                cursor.getInt(offset + 9), // status
                cursor.getLong(offset + 10), // date
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fileId
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // modular
                cursor.getInt(offset + 13), // transferType
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // userId
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // folderId
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // folderName
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // folderNameMd5
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // encryptionMethod
                cursor.getDouble(offset + 19), // velocity
                cursor.getDouble(offset + 20), // remain
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // identifier
                cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // isCheck
                cursor.getInt(offset + 23), // fileType
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // realName
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // parentId
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // suffixName
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // md5
                cursor.getInt(offset + 28) // count
        );
        // A new instance is returned on every call. The overload below instead refills an existing
        // object.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TransferModel entity, int offset) {
        // Refills an entity already in memory from the current cursor row. It uses the same
        // offsets and null handling as the constructor-based readEntity, so both must change
        // together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFolder(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFilePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Primitive setters take the cursor value directly, since the schema never stores NULL in
        // these columns.
        entity.setFraction(cursor.getFloat(offset + 6));
        entity.setTotalSize(cursor.getLong(offset + 7));
        entity.setCurrentSize(cursor.getLong(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setDate(cursor.getLong(offset + 10));
        entity.setFileId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setModular(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTransferType(cursor.getInt(offset + 13));
        entity.setUserId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFolderId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFolderName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFolderNameMd5(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setEncryptionMethod(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setVelocity(cursor.getDouble(offset + 19));
        entity.setRemain(cursor.getDouble(offset + 20));
        entity.setIdentifier(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // Any non-zero stored value reads as true: 1 gives true, 0 gives false, and NULL gives
        // null, keeping the three states that bindValues can write.
        entity.setIsCheck(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setFileType(cursor.getInt(offset + 23));
        entity.setRealName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setParentId(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setSuffixName(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setMd5(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // count comes from offset + 28, the last column of this entity's block.
        entity.setCount(cursor.getInt(offset + 28));
    }

    @Override
    protected final Long updateKeyAfterInsert(TransferModel entity, long rowId) {
        // rowId is the id SQLite assigned during insert. Writing it back lets later update, delete
        // or refresh calls find the row through getKey. For example, the third insert into an
        // empty table sets id to 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TransferModel entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TransferModel entity) {
        // Reports whether the entity carries an id, either from an earlier insert or load or set
        // by the caller. A null id means no id has been assigned yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao's update operations run for TransferModel.
        return true;
    }

}
