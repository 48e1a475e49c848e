/*
 * Maps ChatRecordModel objects to rows of the CHAT_RECORD_MODEL SQLite table for greenDAO's
 * AbstractDao, keyed by a Long _ID. Properties gives each field an ordinal, and that ordinal is
 * its column position everywhere. It is the column's place in the CREATE TABLE text, it is the
 * bind slot minus one in both bindValues overloads, and it is the offset added when reading a
 * cursor. Writes go through bindValues; reads through readKey and the two readEntity methods.
 * After an insert, updateKeyAfterInsert copies the new row id back into the entity. Changing a
 * column therefore means editing the schema, both binders and both readers in the same order.
 */
package com.ralsaren.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralsaren.greendao.model.ChatRecordModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_RECORD_MODEL".
 */
public class ChatRecordModelDao extends AbstractDao<ChatRecordModel, Long> {

    /**
     * Table name used by the schema statements below; the SQL there repeats it as a literal, so
     * renaming needs both places changed.
     */
    public static final String TABLENAME = "CHAT_RECORD_MODEL";

    /**
     * Properties of entity ChatRecordModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name. Only
         * _ID is marked as the key and maps to the "_id" column. The String property named id is
         * an ordinary column, separate from the key.
         */
        public final static Property _ID = new Property(0, Long.class, "_ID", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property SendUid = new Property(2, String.class, "sendUid", false, "SEND_UID");
        public final static Property SendIcon = new Property(3, String.class, "sendIcon", false, "SEND_ICON");
        public final static Property SendNickName = new Property(4, String.class, "sendNickName", false, "SEND_NICK_NAME");
        public final static Property SpaceId = new Property(5, String.class, "spaceId", false, "SPACE_ID");
        public final static Property SpaceName = new Property(6, String.class, "spaceName", false, "SPACE_NAME");
        public final static Property SpaceUid = new Property(7, String.class, "spaceUid", false, "SPACE_UID");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        /**
         * Fields typed with primitives (int, long, boolean) are declared NOT NULL in the schema
         * and are always bound and read directly, never as null.
         */
        public final static Property StatusCode = new Property(9, int.class, "statusCode", false, "STATUS_CODE");
        public final static Property CreatedOn = new Property(10, long.class, "createdOn", false, "CREATED_ON");
        public final static Property UpdatedOn = new Property(11, long.class, "updatedOn", false, "UPDATED_ON");
        public final static Property SpaceType = new Property(12, int.class, "spaceType", false, "SPACE_TYPE");
        public final static Property ShareSpaceType = new Property(13, int.class, "shareSpaceType", false, "SHARE_SPACE_TYPE");
        public final static Property MsgType = new Property(14, int.class, "msgType", false, "MSG_TYPE");
        public final static Property TargetId = new Property(15, String.class, "targetId", false, "TARGET_ID");
        public final static Property Durations = new Property(16, int.class, "durations", false, "DURATIONS");
        public final static Property VoicePath = new Property(17, String.class, "voicePath", false, "VOICE_PATH");
        public final static Property ShareTitle = new Property(18, String.class, "shareTitle", false, "SHARE_TITLE");
        public final static Property ShareIconUrl = new Property(19, String.class, "shareIconUrl", false, "SHARE_ICON_URL");
        public final static Property ShareName = new Property(20, String.class, "shareName", false, "SHARE_NAME");
        public final static Property ShareType = new Property(21, String.class, "shareType", false, "SHARE_TYPE");
        public final static Property AtUids = new Property(22, String.class, "atUids", false, "AT_UIDS");
        /**
         * Ordinal 23 is the last column, so statements bind 24 slots and cursor reads go up to
         * offset + 23.
         */
        public final static Property IsCheck = new Property(23, boolean.class, "isCheck", false, "IS_CHECK");
    }


    /**
     * Builds the DAO from its table configuration alone, without a session.
     */
    public ChatRecordModelDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also passes the session to the base class along with the configuration.
     */
    public ChatRecordModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, running this against a database that already has the table makes
        // SQLite raise an error instead of skipping.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals, because binding and reading
        // address columns by position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_RECORD_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _ID
                "\"ID\" TEXT," + // 1: id
                "\"SEND_UID\" TEXT," + // 2: sendUid
                "\"SEND_ICON\" TEXT," + // 3: sendIcon
                "\"SEND_NICK_NAME\" TEXT," + // 4: sendNickName
                "\"SPACE_ID\" TEXT," + // 5: spaceId
                "\"SPACE_NAME\" TEXT," + // 6: spaceName
                "\"SPACE_UID\" TEXT," + // 7: spaceUid
                "\"CONTENT\" TEXT," + // 8: content
                "\"STATUS_CODE\" INTEGER NOT NULL ," + // 9: statusCode
                "\"CREATED_ON\" INTEGER NOT NULL ," + // 10: createdOn
                "\"UPDATED_ON\" INTEGER NOT NULL ," + // 11: updatedOn
                "\"SPACE_TYPE\" INTEGER NOT NULL ," + // 12: spaceType
                "\"SHARE_SPACE_TYPE\" INTEGER NOT NULL ," + // 13: shareSpaceType
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 14: msgType
                "\"TARGET_ID\" TEXT," + // 15: targetId
                "\"DURATIONS\" INTEGER NOT NULL ," + // 16: durations
                "\"VOICE_PATH\" TEXT," + // 17: voicePath
                "\"SHARE_TITLE\" TEXT," + // 18: shareTitle
                "\"SHARE_ICON_URL\" TEXT," + // 19: shareIconUrl
                "\"SHARE_NAME\" TEXT," + // 20: shareName
                "\"SHARE_TYPE\" TEXT," + // 21: shareType
                "\"AT_UIDS\" TEXT," + // 22: atUids
                "\"IS_CHECK\" INTEGER NOT NULL );"); // 23: isCheck
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and all chat records in it; with ifExists false a missing table is an
        // error from SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_RECORD_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement for greenDAO's Database wrapper; slot n holds the
     * property with ordinal n - 1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatRecordModel entity) {
        // Clearing first resets every slot to NULL, so a String field that is null and skipped
        // below is stored as NULL rather than keeping a value left from the previous entity bound
        // to this reused statement.
        stmt.clearBindings();

        // A null _ID leaves slot 1 NULL; for an INTEGER PRIMARY KEY column SQLite then assigns a
        // new row id on insert.
        Long _ID = entity.get_ID();
        if (_ID != null) {
            stmt.bindLong(1, _ID);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String sendUid = entity.getSendUid();
        if (sendUid != null) {
            stmt.bindString(3, sendUid);
        }

        String sendIcon = entity.getSendIcon();
        if (sendIcon != null) {
            stmt.bindString(4, sendIcon);
        }

        String sendNickName = entity.getSendNickName();
        if (sendNickName != null) {
            stmt.bindString(5, sendNickName);
        }

        String spaceId = entity.getSpaceId();
        if (spaceId != null) {
            stmt.bindString(6, spaceId);
        }

        String spaceName = entity.getSpaceName();
        if (spaceName != null) {
            stmt.bindString(7, spaceName);
        }

        String spaceUid = entity.getSpaceUid();
        if (spaceUid != null) {
            stmt.bindString(8, spaceUid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
        // Slots 10 to 15 are primitive int and long fields, bound unconditionally to satisfy their
        // NOT NULL columns.
        stmt.bindLong(10, entity.getStatusCode());
        stmt.bindLong(11, entity.getCreatedOn());
        stmt.bindLong(12, entity.getUpdatedOn());
        stmt.bindLong(13, entity.getSpaceType());
        stmt.bindLong(14, entity.getShareSpaceType());
        stmt.bindLong(15, entity.getMsgType());

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(16, targetId);
        }
        stmt.bindLong(17, entity.getDurations());

        String voicePath = entity.getVoicePath();
        if (voicePath != null) {
            stmt.bindString(18, voicePath);
        }

        String shareTitle = entity.getShareTitle();
        if (shareTitle != null) {
            stmt.bindString(19, shareTitle);
        }

        String shareIconUrl = entity.getShareIconUrl();
        if (shareIconUrl != null) {
            stmt.bindString(20, shareIconUrl);
        }

        String shareName = entity.getShareName();
        if (shareName != null) {
            stmt.bindString(21, shareName);
        }

        String shareType = entity.getShareType();
        if (shareType != null) {
            stmt.bindString(22, shareType);
        }

        String atUids = entity.getAtUids();
        if (atUids != null) {
            stmt.bindString(23, atUids);
        }
        // The boolean is stored as integer 1 or 0, matching the INTEGER NOT NULL column.
        stmt.bindLong(24, entity.getIsCheck() ? 1L : 0L);
    }

    /**
     * Same binding as the Database overload but on Android's SQLiteStatement; the two must stay
     * identical or rows would differ by which statement type wrote them.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatRecordModel entity) {
        stmt.clearBindings();

        Long _ID = entity.get_ID();
        if (_ID != null) {
            stmt.bindLong(1, _ID);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String sendUid = entity.getSendUid();
        if (sendUid != null) {
            stmt.bindString(3, sendUid);
        }

        String sendIcon = entity.getSendIcon();
        if (sendIcon != null) {
            stmt.bindString(4, sendIcon);
        }

        String sendNickName = entity.getSendNickName();
        if (sendNickName != null) {
            stmt.bindString(5, sendNickName);
        }

        String spaceId = entity.getSpaceId();
        if (spaceId != null) {
            stmt.bindString(6, spaceId);
        }

        String spaceName = entity.getSpaceName();
        if (spaceName != null) {
            stmt.bindString(7, spaceName);
        }

        String spaceUid = entity.getSpaceUid();
        if (spaceUid != null) {
            stmt.bindString(8, spaceUid);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
        stmt.bindLong(10, entity.getStatusCode());
        stmt.bindLong(11, entity.getCreatedOn());
        stmt.bindLong(12, entity.getUpdatedOn());
        stmt.bindLong(13, entity.getSpaceType());
        stmt.bindLong(14, entity.getShareSpaceType());
        stmt.bindLong(15, entity.getMsgType());

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(16, targetId);
        }
        stmt.bindLong(17, entity.getDurations());

        String voicePath = entity.getVoicePath();
        if (voicePath != null) {
            stmt.bindString(18, voicePath);
        }

        String shareTitle = entity.getShareTitle();
        if (shareTitle != null) {
            stmt.bindString(19, shareTitle);
        }

        String shareIconUrl = entity.getShareIconUrl();
        if (shareIconUrl != null) {
            stmt.bindString(20, shareIconUrl);
        }

        String shareName = entity.getShareName();
        if (shareName != null) {
            stmt.bindString(21, shareName);
        }

        String shareType = entity.getShareType();
        if (shareType != null) {
            stmt.bindString(22, shareType);
        }

        String atUids = entity.getAtUids();
        if (atUids != null) {
            stmt.bindString(23, atUids);
        }
        stmt.bindLong(24, entity.getIsCheck() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row; offset lets the row start partway into a wider cursor,
        // such as one that joins other tables.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatRecordModel readEntity(Cursor cursor, int offset) {
        // Builds a new entity with arguments in ordinal order. Nullable columns are tested with
        // isNull so SQL NULL becomes Java null. Primitive columns are read directly, since their
        // NOT NULL constraint means no null is expected.
        ChatRecordModel entity = new ChatRecordModel(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _ID
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sendUid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sendIcon
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sendNickName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // spaceId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // spaceName
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // spaceUid
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
                cursor.getInt(offset + 9), // statusCode
                cursor.getLong(offset + 10), // createdOn
                cursor.getLong(offset + 11), // updatedOn
                cursor.getInt(offset + 12), // spaceType
                cursor.getInt(offset + 13), // shareSpaceType
                cursor.getInt(offset + 14), // msgType
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // targetId
                cursor.getInt(offset + 16), // durations
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // voicePath
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // shareTitle
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // shareIconUrl
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // shareName
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // shareType
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // atUids
                cursor.getShort(offset + 23) != 0 // isCheck
        );
        // The returned entity already carries its _ID, so it can be updated or deleted by key
        // without a further query.
        return entity;
    }

    /**
     * Overwrites every field of an existing instance from the current cursor row instead of
     * allocating a new one, with the same column mapping as the constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, ChatRecordModel entity, int offset) {
        entity.set_ID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSendUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSendIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSendNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSpaceId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSpaceName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSpaceUid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatusCode(cursor.getInt(offset + 9));
        entity.setCreatedOn(cursor.getLong(offset + 10));
        entity.setUpdatedOn(cursor.getLong(offset + 11));
        entity.setSpaceType(cursor.getInt(offset + 12));
        entity.setShareSpaceType(cursor.getInt(offset + 13));
        entity.setMsgType(cursor.getInt(offset + 14));
        entity.setTargetId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDurations(cursor.getInt(offset + 16));
        entity.setVoicePath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setShareTitle(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setShareIconUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setShareName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setShareType(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setAtUids(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // Any stored non-zero value reads back as true, so the 1/0 written by bindValues
        // round-trips exactly.
        entity.setIsCheck(cursor.getShort(offset + 23) != 0);
    }

    /**
     * Called after an insert with the row id SQLite assigned; storing it in _ID makes hasKey true
     * from then on.
     */
    @Override
    protected final Long updateKeyAfterInsert(ChatRecordModel entity, long rowId) {
        entity.set_ID(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity and also for one never inserted, since its _ID is still null.
     */
    @Override
    public Long getKey(ChatRecordModel entity) {
        if (entity != null) {
            return entity.get_ID();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity without a null test, unlike getKey, so callers must pass a non-null
     * entity. A null _ID means the row has not been inserted yet.
     */
    @Override
    public boolean hasKey(ChatRecordModel entity) {
        return entity.get_ID() != null;
    }

    /**
     * Returning true lets the base class's update and refresh operations work on this entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
