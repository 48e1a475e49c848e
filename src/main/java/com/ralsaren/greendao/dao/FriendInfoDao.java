/*
 * Maps FriendInfo objects to rows of the FRIEND_INFO table and back. Unlike CommonConfig and
 * FileConfig, the key here is a String in the ID column that the caller supplies. The database
 * never assigns it, so updateKeyAfterInsert ignores the row id and hasKey is not supported.
 * bindValues writes the four columns in order, and readEntity reads them back from a cursor
 * starting at a given offset.
 */
package com.ralsaren.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralsaren.greendao.model.FriendInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FRIEND_INFO".
*/
public class FriendInfoDao extends AbstractDao<FriendInfo, String> {

    public static final String TABLENAME = "FRIEND_INFO";

    /**
     * Properties of entity FriendInfo.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named ID rather than _id, and it holds text.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property ImgUrl = new Property(2, String.class, "imgUrl", false, "IMG_URL");
        public final static Property FriendMark = new Property(3, String.class, "friendMark", false, "FRIEND_MARK");
    }


    public FriendInfoDao(DaoConfig config) {
        super(config);
    }
    
    public FriendInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL UNIQUE with no AUTOINCREMENT, so every row needs an id
        // chosen before insert, and a repeated id breaks uniqueness. Nickname, image URL and mark
        // are all optional.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_INFO\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"NICKNAME\" TEXT," + // 1: nickname
                "\"IMG_URL\" TEXT," + // 2: imgUrl
                "\"FRIEND_MARK\" TEXT);"); // 3: friendMark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendInfo entity) {
        // The three optional fields are skipped when null; clearing first makes them bind as NULL
        // instead of carrying over the previous friend's values on a reused statement.
        stmt.clearBindings();
        // The id is bound with no null check, so an entity must carry its id before it is written.
        stmt.bindString(1, entity.getId());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(3, imgUrl);
        }
 
        String friendMark = entity.getFriendMark();
        if (friendMark != null) {
            stmt.bindString(4, friendMark);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendInfo entity) {
        stmt.clearBindings();
        // Same order as the DatabaseStatement overload above; keep the two in step.
        stmt.bindString(1, entity.getId());
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(3, imgUrl);
        }
 
        String friendMark = entity.getFriendMark();
        if (friendMark != null) {
            stmt.bindString(4, friendMark);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // No isNull check is made, since the ID column is NOT NULL.
        return cursor.getString(offset + 0);
    }    

    @Override
    public FriendInfo readEntity(Cursor cursor, int offset) {
        // Column offset+0 is the id, and offset+1 to offset+3 are the optional strings.
        FriendInfo entity = new FriendInfo(
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imgUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // friendMark
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FriendInfo entity, int offset) {
        // Overwrites all four fields of the given instance from the row.
        entity.setId(cursor.getString(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImgUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFriendMark(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(FriendInfo entity, long rowId) {
        // rowId is not used: the key is the text id already set on the entity, which is returned
        // unchanged.
        return entity.getId();
    }
    
    @Override
    public String getKey(FriendInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(FriendInfo entity) {
        // Always throws UnsupportedOperationException, whatever the entity; getKey returns the id
        // instead.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Constant true for every FriendInfo instance.
        return true;
    }
    
}
