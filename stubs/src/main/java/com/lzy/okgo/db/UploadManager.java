// Stand-in for OkGo 3.x (com.lzy.okgo): only the members the app calls.
package com.lzy.okgo.db;

/**
 * The upload progress rows of okgo.db.
 */
public class UploadManager extends ProgressDao {

    private static volatile UploadManager instance;

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) instance = new UploadManager();
            }
        }
        return instance;
    }

    private UploadManager() {
    }

    @Override
    public String getTableName() {
        return DBHelper.TABLE_UPLOAD;
    }
}
