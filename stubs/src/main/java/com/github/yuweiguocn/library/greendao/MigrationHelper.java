// Stand-in for GreenDaoUpgradeHelper's MigrationHelper (com.github.yuweiguocn:GreenDaoUpgradeHelper),
// which no registry serves. Only the member the app calls is here, written from its caller
// (com.ralsaren.greendao.DbOpenHelper.onUpgrade).
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Migrates greenDAO tables to a new schema while keeping their rows: each listed DAO's table is
 * copied to a temporary table, dropped, created anew from the DAO, and the columns both versions
 * share are copied back. Columns the new schema no longer has are dropped with the old table; new
 * columns get their defaults.
 */
public final class MigrationHelper {
    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    private MigrationHelper() {
    }

    /**
     * @param db          the database being upgraded
     * @param daoClasses  greenDAO DAO classes (each with a static TABLENAME and a static
     *                    createTable(Database, boolean))
     */
    public static void migrate(SQLiteDatabase db, Class<?>... daoClasses) {
        Object database = wrap(db);
        List<String> tables = new ArrayList<>();
        for (Class<?> daoClass : daoClasses) {
            tables.add(tableName(daoClass));
        }
        // 1. keep the old rows in temporary tables
        for (String table : tables) {
            db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
            if (tableExists(db, table)) {
                db.execSQL("CREATE TABLE \"" + table + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + table + "\"");
            }
        }
        // 2. drop the old tables and create the new ones from the DAOs
        for (int i = 0; i < daoClasses.length; i++) {
            db.execSQL("DROP TABLE IF EXISTS \"" + tables.get(i) + "\"");
            createTable(daoClasses[i], database);
        }
        // 3. copy back the columns both schemas have, then drop the temporary tables
        for (String table : tables) {
            String temp = table + TEMP_SUFFIX;
            if (!tableExists(db, temp)) {
                continue;
            }
            List<String> newColumns = columns(db, table);
            List<String> common = new ArrayList<>();
            for (String column : columns(db, temp)) {
                if (newColumns.contains(column)) {
                    common.add("\"" + column + "\"");
                }
            }
            if (!common.isEmpty()) {
                String list = join(common);
                db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static String tableName(Class<?> daoClass) {
        try {
            return (String) daoClass.getField("TABLENAME").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(daoClass.getName() + " has no TABLENAME", e);
        }
    }

    /** greenDAO's StandardDatabase around the SQLite database, as createTable takes it. */
    private static Object wrap(SQLiteDatabase db) {
        try {
            return Class.forName("org.greenrobot.greendao.database.StandardDatabase")
                    .getConstructor(SQLiteDatabase.class).newInstance(db);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("greenDAO is not on the class path", e);
        }
    }

    private static void createTable(Class<?> daoClass, Object database) {
        try {
            Class<?> databaseType = Class.forName("org.greenrobot.greendao.database.Database");
            Method create = daoClass.getMethod("createTable", databaseType, boolean.class);
            create.invoke(null, database, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(daoClass.getName() + ".createTable failed", e);
        }
    }

    private static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> result = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                result.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
