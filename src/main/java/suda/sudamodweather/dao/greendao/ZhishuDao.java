/*
 * Maps Zhishu to the ZHISHU table: a single nullable AREA_ID text column with no primary key. The
 * key type is Void, so every key method returns null and the row id from an insert is dropped.
 * bindValues writes areaId at bind index 1, and both readEntity methods read it at cursor offset +
 * 0, so these indices must agree with the CREATE statement.
 */
package suda.sudamodweather.dao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ZHISHU".
*/
public class ZhishuDao extends AbstractDao<Zhishu, Void> {

    public static final String TABLENAME = "ZHISHU";

    /**
     * Properties of entity Zhishu.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property areaId = new Property(0, String.class, "areaId", false, "AREA_ID");
    }


    public ZhishuDao(DaoConfig config) {
        super(config);
    }

    public ZhishuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No primary key column is declared, so rows can only be told apart by SQLite's hidden
        // rowid, which this DAO never reads.
        db.execSQL("CREATE TABLE " + constraint + "\"ZHISHU\" (" + //
                "\"AREA_ID\" TEXT);"); // 0: areaId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZHISHU\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Zhishu entity) {
        // Clearing first means a null areaId is stored as NULL, not as the previously bound value.
        stmt.clearBindings();

        String areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindString(1, areaId);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Zhishu readEntity(Cursor cursor, int offset) {
        Zhishu entity = new Zhishu( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // areaId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Zhishu entity, int offset) {
        // Updates an existing instance in place, with the same null handling as the constructor
        // path.
        entity.setAreaId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }

    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(Zhishu entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Zhishu entity) {
        // Always null: Zhishu has no key field.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
