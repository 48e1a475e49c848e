/*
 * Maps FileConfig objects to rows of the FILE_CONFIG table and back. createTable and dropTable
 * manage the table, bindValues copies fields into statement parameters, and readEntity rebuilds
 * entities from cursor rows starting at a column offset. An entity with a null id is inserted with
 * a database-assigned _id, which updateKeyAfterInsert copies back into it. Column positions are
 * shared by Properties, the CREATE statement, the one-based bind indexes and the zero-based cursor
 * offsets, so they must change together.
 */
package com.ralsaren.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralsaren.greendao.model.FileConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FILE_CONFIG".
*/
public class FileConfigDao extends AbstractDao<FileConfig, Long> {

    public static final String TABLENAME = "FILE_CONFIG";

    /**
     * Properties of entity FileConfig.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Position 0 is the _id key; path, fileType and parentId follow at positions 1, 2 and 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property FileType = new Property(2, int.class, "fileType", false, "FILE_TYPE");
        public final static Property ParentId = new Property(3, String.class, "parentId", false, "PARENT_ID");
    }


    public FileConfigDao(DaoConfig config) {
        super(config);
    }
    
    public FileConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PATH is UNIQUE but nullable. SQLite treats NULLs as distinct, so many rows may have no
        // path, while each non-null path can appear only once. FILE_TYPE is the only NOT NULL data
        // column.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_CONFIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT UNIQUE ," + // 1: path
                "\"FILE_TYPE\" INTEGER NOT NULL ," + // 2: fileType
                "\"PARENT_ID\" TEXT);"); // 3: parentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileConfig entity) {
        // Clears earlier bindings so a null path or parentId binds as NULL instead of keeping a
        // value from the last entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Left unbound when null, so the database picks the next _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        // fileType is a primitive int and is always bound.
        stmt.bindLong(3, entity.getFileType());
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(4, parentId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileConfig entity) {
        // Mirrors the DatabaseStatement overload for a plain Android statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        stmt.bindLong(3, entity.getFileType());
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(4, parentId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the given offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FileConfig readEntity(Cursor cursor, int offset) {
        // path and parentId are null-checked because both columns allow NULL; fileType has no
        // check because its column is NOT NULL.
        FileConfig entity = new FileConfig(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.getInt(offset + 2), // fileType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // parentId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FileConfig entity, int offset) {
        // Uses the same mapping as the constructor form, but writes into an existing instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileType(cursor.getInt(offset + 2));
        entity.setParentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FileConfig entity, long rowId) {
        // For an INTEGER PRIMARY KEY the rowid is the key, so the new row's _id becomes the
        // entity's id and is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FileConfig entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(FileConfig entity) {
        // Requires a non-null entity; returns true only once an id is set, for example after an
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
