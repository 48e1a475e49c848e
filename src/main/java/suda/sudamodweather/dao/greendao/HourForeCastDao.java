/*
 * Persists HourForeCast rows in the single-column HOUR_FORE_CAST table. With Void as the key type
 * there is no primary key, so getKey and readKey return null. Data goes out through bindValues,
 * which binds the area id at index 1, and comes back through the two readEntity forms, which read
 * it at the cursor offset.
 */
package suda.sudamodweather.dao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HOUR_FORE_CAST".
*/
public class HourForeCastDao extends AbstractDao<HourForeCast, Void> {

    public static final String TABLENAME = "HOUR_FORE_CAST";

    /**
     * Properties of entity HourForeCast.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 ties this property to bind index 1 and cursor column offset + 0; false means
         * it is not a key.
         */
        public final static Property areaId = new Property(0, String.class, "areaId", false, "AREA_ID");
    }


    public HourForeCastDao(DaoConfig config) {
        super(config);
    }

    public HourForeCastDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table has no key or uniqueness constraint, so the same area id may appear on several
        // rows.
        db.execSQL("CREATE TABLE " + constraint + "\"HOUR_FORE_CAST\" (" + //
                "\"AREA_ID\" TEXT);"); // 0: areaId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOUR_FORE_CAST\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HourForeCast entity) {
        // Cleared first because statements are reused; a null areaId then binds as NULL rather
        // than keeping the last value.
        stmt.clearBindings();

        String areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindString(1, areaId);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public HourForeCast readEntity(Cursor cursor, int offset) {
        HourForeCast entity = new HourForeCast( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // areaId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HourForeCast entity, int offset) {
        // Overwrites the given entity in place, for reloading an object that is already held.
        entity.setAreaId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }

    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(HourForeCast entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(HourForeCast entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
