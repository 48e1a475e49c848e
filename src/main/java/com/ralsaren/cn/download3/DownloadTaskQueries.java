package com.ralsaren.cn.download3;

import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.lzy.okgo.e.f;
import com.lzy.okgo.i.d;

import java.util.List;

public class DownloadTaskQueries {

    /**
     * Tags are matched as "<user_id>_<tag>_%". In LIKE, "_" matches any single character, so user
     * "42" and tag "img" also match "42ximgy1". A missing user_id concatenates as "null". Status 5
     * is excluded, newest date first.
     */
    public static List<d> getTasksByTag(String tag) {
        String userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id");

        return f.c().a(null, "status not in(?) and tag like ?",
                new String[]{"5", userId + "_" + tag + "_%"}, null, null, "date DESC", null);
    }

    /**
     * Every tag of the current user, status 5 excluded.
     */
    public static List<d> getAllTasks() {
        String userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
        return f.c().a(null, "status not in(?) and tag like ?",
                new String[]{"5", userId + "_%"}, null, null, "date DESC", null);
    }

    public static List<d> getFinishedTasksByTag(String tag) {
        String userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
        // Status 4 only; compare getCompletedTasksByTag, which selects status 5.
        return f.c().a(null, "tag like ? and status = ? ",
                new String[]{userId + "_" + tag + "_%", "4"}, null, null, "date DESC", null);
    }

    public static List<d> getUnfinishedTasksByTag(String tag) {
        String userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
        // Excludes both 4 and 5.
        return f.c().a(null, "tag like ? and status not in(?,?) ",
                new String[]{
                        userId + "_" + tag + "_%",
                        "4",
                        "5"
                }, null, null, "date DESC", null);
    }

    public static List<d> getCompletedTasksByTag(String tag) {
        String userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
        return f.c().a(null, "tag like ? and status = ?",
                new String[]{userId + "_" + tag + "_%", "5"}, null, null, "date DESC", null);
    }

    /**
     * Newest matching row, or null when nothing matches.
     */
    public static d getTaskByUrl(String url, String tag) {
        String userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
        List<d> tasks =
                f.c().a(null, "tag like ? and url = ?",
                        new String[]{userId + "_" + tag + "_%", url}, null, null, "date DESC", null);
        if (tasks.size() > 0) {
            return tasks.get(0);
        } else {
            return null;
        }
    }
}
