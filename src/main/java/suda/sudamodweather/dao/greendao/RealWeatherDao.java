/*
 * Maps RealWeather entities to the keyless REAL_WEATHER table: text columns, three integer columns
 * and a LAST_UPDATE column that holds the Date as epoch milliseconds. bindValues writes each
 * non-null getter into the reused statement at its column's one-based index, and both readEntity
 * methods read the same columns back by position. Column order, Property ordinals, bind indexes
 * and cursor offsets must therefore move together. The Property and column names differ from the
 * entity's accessor names, and position alone fixes which accessor fills which column, as shown
 * per slot below.
 */
package suda.sudamodweather.dao.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "REAL_WEATHER".
*/
public class RealWeatherDao extends AbstractDao<RealWeather, Void> {

    public static final String TABLENAME = "REAL_WEATHER";

    /**
     * Properties of entity RealWeather.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Queries built on these Properties filter by column, not by accessor: areaid (column
         * AREAID) holds getAreaId, and WeatherDao matches area ids against this column.
         */
        public final static Property areaid = new Property(0, String.class, "areaid", false, "AREAID");
        public final static Property areaName = new Property(1, String.class, "areaName", false, "AREA_NAME");
        public final static Property weatherCondition = new Property(2, String.class, "weatherCondition", false, "WEATHER_CONDITION");
        public final static Property fx = new Property(3, String.class, "fx", false, "FX");
        public final static Property fj = new Property(4, String.class, "fj", false, "FJ");
        /**
         * temp, feeltemp and shidu map to INTEGER columns that are read with getInt and written
         * with bindLong. Their values come from getHumidity, getTemperature and getVisibility
         * respectively.
         */
        public final static Property temp = new Property(5, Integer.class, "temp", false, "TEMP");
        public final static Property feeltemp = new Property(6, Integer.class, "feeltemp", false, "FEELTEMP");
        public final static Property shidu = new Property(7, Integer.class, "shidu", false, "SHIDU");
        public final static Property sunrise = new Property(8, String.class, "sunrise", false, "SUNRISE");
        public final static Property sundown = new Property(9, String.class, "sundown", false, "SUNDOWN");
        /**
         * A Date property stored in an INTEGER column; bindValues does the millisecond conversion.
         */
        public final static Property lastUpdate = new Property(10, Date.class, "lastUpdate", false, "LAST_UPDATE");
    }


    public RealWeatherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals: TEMP is the sixth column, ordinal 5,
        // bind index 6.
        db.execSQL("CREATE TABLE " + constraint + "\"REAL_WEATHER\" (" + //
                "\"AREAID\" TEXT," + // 0: areaid
                "\"AREA_NAME\" TEXT," + // 1: areaName
                "\"WEATHER_CONDITION\" TEXT," + // 2: weatherCondition
                "\"FX\" TEXT," + // 3: fx
                "\"FJ\" TEXT," + // 4: fj
                "\"TEMP\" INTEGER," + // 5: temp
                "\"FEELTEMP\" INTEGER," + // 6: feeltemp
                "\"SHIDU\" INTEGER," + // 7: shidu
                "\"SUNRISE\" TEXT," + // 8: sunrise
                "\"SUNDOWN\" TEXT," + // 9: sundown
                "\"LAST_UPDATE\" INTEGER);"); // 10: lastUpdate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REAL_WEATHER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RealWeather entity) {
        // Bindings are cleared first because the statement is reused. Any null getter then leaves
        // its slot unbound, which stores SQL NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        String areaid = entity.getAreaId();
        if (areaid != null) {
            stmt.bindString(1, areaid);
        }
 
        // Slot 2 is the AREA_NAME column and receives getWeather(). readEntity puts that column
        // back through setWeather, so the value round-trips under a different column name.
        String areaName = entity.getWeather();
        if (areaName != null) {
            stmt.bindString(2, areaName);
        }
 
        // Slots 3 to 5 (WEATHER_CONDITION, FX, FJ) likewise carry getWindDirection, getWindPower
        // and getPressure.
        String weatherCondition = entity.getWindDirection();
        if (weatherCondition != null) {
            stmt.bindString(3, weatherCondition);
        }
 
        String fx = entity.getWindPower();
        if (fx != null) {
            stmt.bindString(4, fx);
        }
 
        String fj = entity.getPressure();
        if (fj != null) {
            stmt.bindString(5, fj);
        }
 
        // The Integer is unboxed to long for bindLong. A null Integer is skipped rather than
        // unboxed, which would throw.
        Integer temp = entity.getHumidity();
        if (temp != null) {
            stmt.bindLong(6, temp);
        }
 
        Integer feeltemp = entity.getTemperature();
        if (feeltemp != null) {
            stmt.bindLong(7, feeltemp);
        }
 
        Integer shidu = entity.getVisibility();
        if (shidu != null) {
            stmt.bindLong(8, shidu);
        }
 
        String sunrise = entity.getSunrise();
        if (sunrise != null) {
            stmt.bindString(9, sunrise);
        }
 
        String sundown = entity.getSunset();
        if (sundown != null) {
            stmt.bindString(10, sundown);
        }
 
        Date lastUpdate = entity.getUpdateTime();
        if (lastUpdate != null) {
            // Stored as milliseconds since the epoch: a Date of 1500 ms is saved as 1500 and
            // rebuilt by new Date(getLong) on read.
            stmt.bindLong(11, lastUpdate.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public RealWeather readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, so with offset 0 LAST_UPDATE is column 10. NULL
        // columns give null fields, and a NULL LAST_UPDATE gives a null Date rather than the
        // epoch.
        RealWeather entity = new RealWeather( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // areaid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // areaName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // weatherCondition
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fx
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fj
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // temp
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // feeltemp
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // shidu
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sunrise
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sundown
            cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)) // lastUpdate
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RealWeather entity, int offset) {
        // Refills an existing entity with the same positional mapping, through the setters that
        // pair with the getters used in bindValues.
        entity.setAreaId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWeather(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWindDirection(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWindPower(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPressure(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHumidity(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTemperature(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setVisibility(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSunrise(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSunset(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdateTime(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
     }

    /** @inheritdoc */
    @Override
    public Void getKey(RealWeather entity) {
        // No key column exists.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(RealWeather entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
