/*
 * Maps CommonConfig objects to rows of the COMMON_CONFIG table and back. createTable and dropTable
 * manage the table. bindValues fills an insert or update statement from an entity in column order,
 * and the two readEntity methods rebuild an entity from a cursor row that starts at a given column
 * offset. The Long key lives in the _id column: a null id lets the database assign one, and
 * updateKeyAfterInsert then writes it back into the entity. Column order is shared by Properties,
 * the CREATE statement, the one-based bind positions and the zero-based cursor offsets, so all
 * four must change together.
 */
package com.ralsaren.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralsaren.greendao.model.CommonConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COMMON_CONFIG".
*/
public class CommonConfigDao extends AbstractDao<CommonConfig, Long> {

    public static final String TABLENAME = "COMMON_CONFIG";

    /**
     * Properties of entity CommonConfig.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's zero-based position, the same number readEntity adds
         * to offset; position 0 is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Value0 = new Property(2, int.class, "value0", false, "VALUE0");
        public final static Property Value1 = new Property(3, String.class, "value1", false, "VALUE1");
        public final static Property Value2 = new Property(4, boolean.class, "value2", false, "VALUE2");
        public final static Property Value3 = new Property(5, long.class, "value3", false, "VALUE3");
    }


    public CommonConfigDao(DaoConfig config) {
        super(config);
    }
    
    public CommonConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NAME is NOT NULL UNIQUE, so no two rows can share a name, and a plain insert of an
        // existing name violates the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMON_CONFIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT NOT NULL UNIQUE ," + // 1: name
                "\"VALUE0\" INTEGER NOT NULL ," + // 2: value0
                "\"VALUE1\" TEXT," + // 3: value1
                "\"VALUE2\" INTEGER NOT NULL ," + // 4: value2
                "\"VALUE3\" INTEGER NOT NULL );"); // 5: value3
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMON_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommonConfig entity) {
        // Bindings persist on a reused statement. Clearing first makes any field skipped below
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id as NULL, so the AUTOINCREMENT key is assigned by the database.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check: name must be non-null to match the NOT NULL column.
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getValue0());
 
        String value1 = entity.getValue1();
        if (value1 != null) {
            stmt.bindString(4, value1);
        }
        // The boolean is stored as an integer, with true binding 1 and false binding 0; readEntity
        // turns any non-zero value back into true.
        stmt.bindLong(5, entity.getValue2() ? 1L: 0L);
        stmt.bindLong(6, entity.getValue3());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CommonConfig entity) {
        // Same binding as the DatabaseStatement overload, but for a plain Android statement; the
        // two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getValue0());
 
        String value1 = entity.getValue1();
        if (value1 != null) {
            stmt.bindString(4, value1);
        }
        stmt.bindLong(5, entity.getValue2() ? 1L: 0L);
        stmt.bindLong(6, entity.getValue3());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column that holds _id. For example, with offset 3 the name is read
        // from column 4 and value3 from column 8.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CommonConfig readEntity(Cursor cursor, int offset) {
        // Only id and value1 are checked with isNull, matching the two columns the CREATE
        // statement allows to be NULL.
        CommonConfig entity = new CommonConfig(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // value0
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // value1
            cursor.getShort(offset + 4) != 0, // value2
            cursor.getLong(offset + 5) // value3
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CommonConfig entity, int offset) {
        // Fills an existing instance in place, using the same column mapping as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setValue0(cursor.getInt(offset + 2));
        entity.setValue1(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValue2(cursor.getShort(offset + 4) != 0);
        entity.setValue3(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CommonConfig entity, long rowId) {
        // rowId is the id SQLite gave the new row. Because _id is an INTEGER PRIMARY KEY, this is
        // the row's key, so storing it makes the entity match its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CommonConfig entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(CommonConfig entity) {
        // Unlike getKey, this does not accept null: a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Constant true for every CommonConfig instance.
        return true;
    }
    
}
