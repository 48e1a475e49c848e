/*
 * Maps UseArea objects to the USE_AREA SQLite table for greenDAO's AbstractDao base class.
 * createTable and dropTable build and remove the schema. bindValues writes an entity into a
 * prepared statement in column order, and readKey and the two readEntity methods rebuild it from a
 * cursor at a given offset. The Properties ordinals 0 to 2, the CREATE column order, the 1-based
 * bind indices and the cursor offsets must stay in step. After an insert, the new row id is copied
 * back into the entity so that later updates and deletes can find it by key.
 */
package suda.sudamodweather.dao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USE_AREA".
*/
public class UseAreaDao extends AbstractDao<UseArea, Long> {

    public static final String TABLENAME = "USE_AREA";

    /**
     * Properties of entity UseArea.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset + 0 and bind index 1, and the column name is "_id", not
         * "ID". The last two Properties follow the same pattern one position later.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property areaId = new Property(1, String.class, "areaId", false, "AREA_ID");
        public final static Property main = new Property(2, boolean.class, "main", false, "MAIN");
    }


    public UseAreaDao(DaoConfig config) {
        super(config);
    }

    public UseAreaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "USE_AREA" (...), so
        // running it against an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USE_AREA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"AREA_ID\" TEXT," + // 1: areaId
                "\"MAIN\" INTEGER NOT NULL);"); // 2: main
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USE_AREA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UseArea entity) {
        // The statement is reused for each entity, and null fields are skipped below. Clearing
        // first makes a skipped field bind as NULL instead of keeping the previous entity's value.
        // An unbound NULL _id lets AUTOINCREMENT pick the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindString(2, areaId);
        }
        // MAIN is NOT NULL, so the boolean is always bound, as 1 for true or 0 for false.
        stmt.bindLong(3, entity.getMain() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UseArea readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway along a wider cursor. MAIN is read
        // back as getShort != 0, so any nonzero value, not only 1, gives true.
        UseArea entity = new UseArea( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),  // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),  // areaId
            cursor.getShort(offset + 2) != 0 // main
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UseArea entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAreaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMain(cursor.getShort(offset + 2) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UseArea entity, long rowId) {
        // Example: an insert that SQLite assigns row id 7 leaves the entity with id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UseArea entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
