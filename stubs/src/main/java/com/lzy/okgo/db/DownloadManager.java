// Stand-in for OkGo 3.x (com.lzy.okgo): only the members the app calls.
package com.lzy.okgo.db;

/**
 * The download progress rows of okgo.db.
 */
public class DownloadManager extends ProgressDao {

    private static volatile DownloadManager instance;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) instance = new DownloadManager();
            }
        }
        return instance;
    }

    private DownloadManager() {
    }

    @Override
    public String getTableName() {
        return DBHelper.TABLE_DOWNLOAD;
    }
}
