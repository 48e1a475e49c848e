/*
 * Queries the download table for the current user's Progress records, returning them newest first
 * by date. Every method reads user_id from CommonConfigBiz on each call and matches tags with a
 * LIKE prefix. For user 7 and tag img, the pattern is "7_img_%", which matches a tag such as
 * "7_img_1". The methods differ only in which status codes 4 and 5, passed as strings, they
 * require or exclude.
 */
package com.ralsaren.cn.download3;

import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;

import java.util.List;

public class DownloadTaskQueries {

    /**
     * Excludes only status 5.
     */
    public static List<Progress> getTasksByTag(String tag) {
        String userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id");

        return DownloadManager.getInstance().query(null, "status not in(?) and tag like ?",
                new String[]{"5", userId + "_" + tag + "_%"}, null, null, "date DESC", null);
    }

    /**
     * The pattern has no tag part, so it covers every tag of the user.
     */
    public static List<Progress> getAllTasks() {
        String userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
        return DownloadManager.getInstance().query(null, "status not in(?) and tag like ?",
                new String[]{"5", userId + "_%"}, null, null, "date DESC", null);
    }

    /**
     * Requires status 4.
     */
    public static List<Progress> getFinishedTasksByTag(String tag) {
        String userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
        return DownloadManager.getInstance().query(null, "tag like ? and status = ? ",
                new String[]{userId + "_" + tag + "_%", "4"}, null, null, "date DESC", null);
    }

    /**
     * Excludes both 4 and 5.
     */
    public static List<Progress> getUnfinishedTasksByTag(String tag) {
        String userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
        return DownloadManager.getInstance().query(null, "tag like ? and status not in(?,?) ",
                new String[]{
                        userId + "_" + tag + "_%",
                        "4",
                        "5"
                }, null, null, "date DESC", null);
    }

    /**
     * Requires status 5.
     */
    public static List<Progress> getCompletedTasksByTag(String tag) {
        String userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
        return DownloadManager.getInstance().query(null, "tag like ? and status = ?",
                new String[]{userId + "_" + tag + "_%", "5"}, null, null, "date DESC", null);
    }

    /**
     * Matches on both the exact URL and the tag prefix, with no status filter.
     */
    public static Progress getTaskByUrl(String url, String tag) {
        String userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
        List<Progress> tasks =
                DownloadManager.getInstance().query(null, "tag like ? and url = ?",
                        new String[]{userId + "_" + tag + "_%", url}, null, null, "date DESC", null);
        // An empty result gives null; otherwise the newest of possibly several matches is
        // returned.
        if (tasks.size() > 0) {
            return tasks.get(0);
        } else {
            return null;
        }
    }
}
