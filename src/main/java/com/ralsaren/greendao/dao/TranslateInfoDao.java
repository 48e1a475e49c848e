/*
 * Maps TranslateInfo objects to rows of the TRANSLATE_INFO SQLite table for greenDAO's
 * AbstractDao, keyed by a nullable Long id. The table has 33 columns: _id, INFO_ID, CONTENT, a
 * non-null CREATED_ON integer, FROM, and 28 nullable text columns. The same column order is used
 * in the Properties ordinals, the CREATE TABLE statement, the 1-based bind indexes in both
 * bindValues overloads, and the cursor offsets in readKey and readEntity. Adding or reordering a
 * column means changing all of these places together. After an insert, the base class calls
 * updateKeyAfterInsert so the entity holds its generated row id.
 */
package com.ralsaren.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralsaren.greendao.model.TranslateInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TRANSLATE_INFO".
*/
public class TranslateInfoDao extends AbstractDao<TranslateInfo, Long> {

    /**
     * Table name without quotes. createTable and dropTable write the same name as a quoted literal
     * rather than using this constant, so a rename has to change all three.
     */
    public static final String TABLENAME = "TRANSLATE_INFO";

    /**
     * Properties of entity TranslateInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. Ordinal 0 is the only primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * An ordinal is the column's position from the entity's first column. For example, INFO_ID
         * is ordinal 1, which is cursor offset+1 in readEntity and bind index 2 in bindValues.
         */
        public final static Property InfoId = new Property(1, String.class, "infoId", false, "INFO_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        /**
         * The only primitive property, declared as long.class and not Long. The column is INTEGER
         * NOT NULL, so it is always bound and always read without a null check.
         */
        public final static Property CreatedOn = new Property(3, long.class, "createdOn", false, "CREATED_ON");
        /**
         * The column name FROM is an SQL keyword. It only works because createTable quotes every
         * column name.
         */
        public final static Property From = new Property(4, String.class, "from", false, "FROM");
        public final static Property Zh = new Property(5, String.class, "zh", false, "ZH");
        public final static Property En = new Property(6, String.class, "en", false, "EN");
        public final static Property Yue = new Property(7, String.class, "yue", false, "YUE");
        public final static Property Wyw = new Property(8, String.class, "wyw", false, "WYW");
        public final static Property Jp = new Property(9, String.class, "jp", false, "JP");
        public final static Property Kor = new Property(10, String.class, "kor", false, "KOR");
        public final static Property Fra = new Property(11, String.class, "fra", false, "FRA");
        public final static Property Spa = new Property(12, String.class, "spa", false, "SPA");
        public final static Property Th = new Property(13, String.class, "th", false, "TH");
        public final static Property Ara = new Property(14, String.class, "ara", false, "ARA");
        public final static Property Ru = new Property(15, String.class, "ru", false, "RU");
        public final static Property Pt = new Property(16, String.class, "pt", false, "PT");
        public final static Property De = new Property(17, String.class, "de", false, "DE");
        public final static Property It = new Property(18, String.class, "it", false, "IT");
        public final static Property El = new Property(19, String.class, "el", false, "EL");
        public final static Property Nl = new Property(20, String.class, "nl", false, "NL");
        public final static Property Bul = new Property(21, String.class, "bul", false, "BUL");
        public final static Property Est = new Property(22, String.class, "est", false, "EST");
        public final static Property Dan = new Property(23, String.class, "dan", false, "DAN");
        public final static Property Fin = new Property(24, String.class, "fin", false, "FIN");
        public final static Property Cs = new Property(25, String.class, "cs", false, "CS");
        public final static Property Rom = new Property(26, String.class, "rom", false, "ROM");
        public final static Property Slo = new Property(27, String.class, "slo", false, "SLO");
        public final static Property Swe = new Property(28, String.class, "swe", false, "SWE");
        public final static Property Hu = new Property(29, String.class, "hu", false, "HU");
        public final static Property Cht = new Property(30, String.class, "cht", false, "CHT");
        public final static Property Vie = new Property(31, String.class, "vie", false, "VIE");
        /**
         * Last ordinal, 32. With 33 columns, the largest bind index is 33 and the largest cursor
         * offset read is offset+32.
         */
        public final static Property Pl = new Property(32, String.class, "pl", false, "PL");
    }


    /**
     * Creates the DAO without a session. Session-dependent features of the base class then have no
     * DaoSession to use.
     */
    public TranslateInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Creates the DAO attached to a DaoSession, which the base class keeps so entities can be tied
     * to the session.
     */
    public TranslateInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes "CREATE TABLE IF NOT EXISTS ...", so running
        // it again on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every identifier is double-quoted so keyword names like FROM are accepted. _id is
        // INTEGER PRIMARY KEY AUTOINCREMENT, so inserting with _id left NULL makes SQLite assign a
        // new, never-reused row id.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSLATE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INFO_ID\" TEXT," + // 1: infoId
                "\"CONTENT\" TEXT," + // 2: content
                "\"CREATED_ON\" INTEGER NOT NULL ," + // 3: createdOn
                "\"FROM\" TEXT," + // 4: from
                "\"ZH\" TEXT," + // 5: zh
                "\"EN\" TEXT," + // 6: en
                "\"YUE\" TEXT," + // 7: yue
                "\"WYW\" TEXT," + // 8: wyw
                "\"JP\" TEXT," + // 9: jp
                "\"KOR\" TEXT," + // 10: kor
                "\"FRA\" TEXT," + // 11: fra
                "\"SPA\" TEXT," + // 12: spa
                "\"TH\" TEXT," + // 13: th
                "\"ARA\" TEXT," + // 14: ara
                "\"RU\" TEXT," + // 15: ru
                "\"PT\" TEXT," + // 16: pt
                "\"DE\" TEXT," + // 17: de
                "\"IT\" TEXT," + // 18: it
                "\"EL\" TEXT," + // 19: el
                "\"NL\" TEXT," + // 20: nl
                "\"BUL\" TEXT," + // 21: bul
                "\"EST\" TEXT," + // 22: est
                "\"DAN\" TEXT," + // 23: dan
                "\"FIN\" TEXT," + // 24: fin
                "\"CS\" TEXT," + // 25: cs
                "\"ROM\" TEXT," + // 26: rom
                "\"SLO\" TEXT," + // 27: slo
                "\"SWE\" TEXT," + // 28: swe
                "\"HU\" TEXT," + // 29: hu
                "\"CHT\" TEXT," + // 30: cht
                "\"VIE\" TEXT," + // 31: vie
                "\"PL\" TEXT);"); // 32: pl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Same quoting as createTable. With ifExists false, dropping a table that does not exist
        // makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSLATE_INFO\"";
        // Dropping deletes all stored rows. It is usually followed by createTable when the schema
        // is rebuilt.
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TranslateInfo entity) {
        // Statements are compiled once and reused. Clearing first resets every parameter to NULL,
        // so a null field below leaves NULL bound rather than the value from the previously bound
        // entity.
        stmt.clearBindings();
 
        // If id is null, parameter 1 stays NULL and SQLite generates the key on insert. If id is
        // set, that exact _id is written.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String infoId = entity.getInfoId();
        if (infoId != null) {
            // Bind indexes are 1-based, so each value goes to its Property ordinal + 1. Here
            // infoId, ordinal 1, goes to index 2.
            stmt.bindString(2, infoId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        // Bound without a null check because getCreatedOn returns a primitive. An unset value is
        // stored as 0, which satisfies the NOT NULL constraint.
        stmt.bindLong(4, entity.getCreatedOn());
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(5, from);
        }
 
        String zh = entity.getZh();
        if (zh != null) {
            stmt.bindString(6, zh);
        }
 
        String en = entity.getEn();
        if (en != null) {
            stmt.bindString(7, en);
        }
 
        String yue = entity.getYue();
        if (yue != null) {
            stmt.bindString(8, yue);
        }
 
        String wyw = entity.getWyw();
        if (wyw != null) {
            stmt.bindString(9, wyw);
        }
 
        String jp = entity.getJp();
        if (jp != null) {
            stmt.bindString(10, jp);
        }
 
        String kor = entity.getKor();
        if (kor != null) {
            stmt.bindString(11, kor);
        }
 
        String fra = entity.getFra();
        if (fra != null) {
            stmt.bindString(12, fra);
        }
 
        String spa = entity.getSpa();
        if (spa != null) {
            stmt.bindString(13, spa);
        }
 
        String th = entity.getTh();
        if (th != null) {
            stmt.bindString(14, th);
        }
 
        String ara = entity.getAra();
        if (ara != null) {
            stmt.bindString(15, ara);
        }
 
        String ru = entity.getRu();
        if (ru != null) {
            stmt.bindString(16, ru);
        }
 
        String pt = entity.getPt();
        if (pt != null) {
            stmt.bindString(17, pt);
        }
 
        String de = entity.getDe();
        if (de != null) {
            stmt.bindString(18, de);
        }
 
        String it = entity.getIt();
        if (it != null) {
            stmt.bindString(19, it);
        }
 
        String el = entity.getEl();
        if (el != null) {
            stmt.bindString(20, el);
        }
 
        String nl = entity.getNl();
        if (nl != null) {
            stmt.bindString(21, nl);
        }
 
        String bul = entity.getBul();
        if (bul != null) {
            stmt.bindString(22, bul);
        }
 
        String est = entity.getEst();
        if (est != null) {
            stmt.bindString(23, est);
        }
 
        String dan = entity.getDan();
        if (dan != null) {
            stmt.bindString(24, dan);
        }
 
        String fin = entity.getFin();
        if (fin != null) {
            stmt.bindString(25, fin);
        }
 
        String cs = entity.getCs();
        if (cs != null) {
            stmt.bindString(26, cs);
        }
 
        String rom = entity.getRom();
        if (rom != null) {
            stmt.bindString(27, rom);
        }
 
        String slo = entity.getSlo();
        if (slo != null) {
            stmt.bindString(28, slo);
        }
 
        String swe = entity.getSwe();
        if (swe != null) {
            stmt.bindString(29, swe);
        }
 
        String hu = entity.getHu();
        if (hu != null) {
            stmt.bindString(30, hu);
        }
 
        String cht = entity.getCht();
        if (cht != null) {
            stmt.bindString(31, cht);
        }
 
        String vie = entity.getVie();
        if (vie != null) {
            stmt.bindString(32, vie);
        }
 
        String pl = entity.getPl();
        if (pl != null) {
            // pl is ordinal 32, so it binds at index 33, the last parameter. The insert and update
            // statements built by the base class must have exactly 33 placeholders in this order.
            stmt.bindString(33, pl);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TranslateInfo entity) {
        // Mirrors the DatabaseStatement overload line for line, but works on Android's
        // SQLiteStatement directly. Both must bind the same fields to the same indexes, or rows
        // would differ depending on which path the base class takes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String infoId = entity.getInfoId();
        if (infoId != null) {
            stmt.bindString(2, infoId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        // Same primitive createdOn rule as the other overload: always bound, with 0 when unset.
        stmt.bindLong(4, entity.getCreatedOn());
 
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(5, from);
        }
 
        String zh = entity.getZh();
        if (zh != null) {
            stmt.bindString(6, zh);
        }
 
        String en = entity.getEn();
        if (en != null) {
            stmt.bindString(7, en);
        }
 
        String yue = entity.getYue();
        if (yue != null) {
            stmt.bindString(8, yue);
        }
 
        String wyw = entity.getWyw();
        if (wyw != null) {
            stmt.bindString(9, wyw);
        }
 
        String jp = entity.getJp();
        if (jp != null) {
            stmt.bindString(10, jp);
        }
 
        String kor = entity.getKor();
        if (kor != null) {
            stmt.bindString(11, kor);
        }
 
        String fra = entity.getFra();
        if (fra != null) {
            stmt.bindString(12, fra);
        }
 
        String spa = entity.getSpa();
        if (spa != null) {
            stmt.bindString(13, spa);
        }
 
        String th = entity.getTh();
        if (th != null) {
            stmt.bindString(14, th);
        }
 
        String ara = entity.getAra();
        if (ara != null) {
            stmt.bindString(15, ara);
        }
 
        String ru = entity.getRu();
        if (ru != null) {
            stmt.bindString(16, ru);
        }
 
        String pt = entity.getPt();
        if (pt != null) {
            stmt.bindString(17, pt);
        }
 
        String de = entity.getDe();
        if (de != null) {
            stmt.bindString(18, de);
        }
 
        String it = entity.getIt();
        if (it != null) {
            stmt.bindString(19, it);
        }
 
        String el = entity.getEl();
        if (el != null) {
            stmt.bindString(20, el);
        }
 
        String nl = entity.getNl();
        if (nl != null) {
            stmt.bindString(21, nl);
        }
 
        String bul = entity.getBul();
        if (bul != null) {
            stmt.bindString(22, bul);
        }
 
        String est = entity.getEst();
        if (est != null) {
            stmt.bindString(23, est);
        }
 
        String dan = entity.getDan();
        if (dan != null) {
            stmt.bindString(24, dan);
        }
 
        String fin = entity.getFin();
        if (fin != null) {
            stmt.bindString(25, fin);
        }
 
        String cs = entity.getCs();
        if (cs != null) {
            stmt.bindString(26, cs);
        }
 
        String rom = entity.getRom();
        if (rom != null) {
            stmt.bindString(27, rom);
        }
 
        String slo = entity.getSlo();
        if (slo != null) {
            stmt.bindString(28, slo);
        }
 
        String swe = entity.getSwe();
        if (swe != null) {
            stmt.bindString(29, swe);
        }
 
        String hu = entity.getHu();
        if (hu != null) {
            stmt.bindString(30, hu);
        }
 
        String cht = entity.getCht();
        if (cht != null) {
            stmt.bindString(31, cht);
        }
 
        String vie = entity.getVie();
        if (vie != null) {
            stmt.bindString(32, vie);
        }
 
        String pl = entity.getPl();
        if (pl != null) {
            // Last binding, index 33, matching the other overload.
            stmt.bindString(33, pl);
        }
    }

    /**
     * Reads only the primary key from the row. offset is where this entity's columns start in the
     * cursor: with offset 0, _id is column 0; with offset 5, _id is column 5.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key rather than 0, so a missing key can be told apart from a
        // real row id of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TranslateInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 33 consecutive cursor columns, starting at offset, in Property
        // ordinal order. Argument order must match the TranslateInfo constructor's parameter
        // order, since every text argument is a String and a swap would compile without error.
        TranslateInfo entity = new TranslateInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // infoId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.getLong(offset + 3), // createdOn
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // from
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // zh
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // en
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // yue
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // wyw
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // jp
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // kor
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fra
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // spa
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // th
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // ara
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // ru
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // pt
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // de
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // it
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // el
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // nl
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // bul
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // est
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // dan
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // fin
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // cs
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // rom
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // slo
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // swe
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // hu
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // cht
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // vie
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32) // pl
        );
        // For example, with offset 0 and a row whose ZH column is NULL, the column at offset+5
        // gives null for zh, while CREATED_ON at offset+3 is read directly as a long.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TranslateInfo entity, int offset) {
        // Overwrites every field of an existing entity in place, including the id, using the same
        // offsets as the constructing overload. No field keeps its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInfoId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // No isNull check is needed here because CREATED_ON is declared NOT NULL and the setter
        // takes a primitive long.
        entity.setCreatedOn(cursor.getLong(offset + 3));
        entity.setFrom(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setZh(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEn(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setYue(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWyw(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setJp(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setKor(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFra(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSpa(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTh(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAra(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRu(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPt(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDe(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIt(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setEl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setNl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setBul(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setEst(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDan(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setFin(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setCs(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRom(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setSlo(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setSwe(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setHu(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setCht(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setVie(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        // The last setter reads offset+32. The cursor row therefore needs at least offset+33
        // columns.
        entity.setPl(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TranslateInfo entity, long rowId) {
        // Writes the new row id back into the entity so later updates and deletes by key find this
        // row. For an INTEGER PRIMARY KEY table, SQLite's row id is the _id value.
        entity.setId(rowId);
        // The return value is boxed to Long, the DAO's key type.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TranslateInfo entity) {
        // Returns null for a null entity instead of dereferencing it, so callers can look up keys
        // without checking first.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TranslateInfo entity) {
        // Unlike getKey, this dereferences entity directly, so the argument must not be null. It
        // returns false when the id is still unassigned, for example before the first insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update and refresh operations on these entities
        // by key.
        return true;
    }
    
}
