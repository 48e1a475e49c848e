/*
 * Queries the upload table through UploadManager for the current user's tasks. Each query filters
 * on a status and on a tag pattern that begins with the user id read from CommonConfigBiz. In the
 * by-tag queries the pattern is the user id, an underscore, the given tag, an underscore and a
 * trailing wildcard. Status 6 is finished and 4 is failed, the same values UploadTask writes.
 * Every list is ordered newest first by date.
 */
package com.ralsaren.cn.transfer;

import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.lzy.okgo.db.UploadManager;

import java.util.List;

public class TaskRequestFactory {
    //获得所有未完成的下载（包括失败的）
    public static List<com.lzy.okgo.model.Progress> listUnfinishedTasksByTag(String tag) {
        // Keeps every status except 6, so failed, paused and waiting tasks are all returned; for
        // user 42 and tag "up" the pattern is "42_up_%".
        List<com.lzy.okgo.model.Progress> tasks;
        String userId= CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
        tasks = UploadManager.getInstance().query(
                null,
                "status not in(?) and " +
                        "tag like ?",
                new String[]{
                        "6",
                        userId+"_"+tag+"_%"
                },
                null,
                null,
                "date DESC",
                null);
        return tasks;
    }
    //获得所有未完成的下载（包括失败的）
    public static List<com.lzy.okgo.model.Progress> listUnfinishedTasks() {
        // Spans all of the user's tags; the escape clause makes the underscore after the user id
        // literal, since a bare underscore in LIKE matches any single character.
        List<com.lzy.okgo.model.Progress> tasks;
        String userId= CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
        tasks = UploadManager.getInstance().query(
                null,
                "status not in(?) and " +
                        "tag like ? escape '\\'",
                new String[]{
                        "6",
                        userId+"\\_%"
                },
                null,
                null,
                "date DESC",
                null);
        return tasks;
    }

    //获得既没有失败也没有完成的任务
    public static List<com.lzy.okgo.model.Progress> listActiveTasksByTag(String tag) {
        // Drops both failed (4) and finished (6) tasks, leaving those that are idle, waiting,
        // uploading, paused or stored but not yet recorded.
        List<com.lzy.okgo.model.Progress> tasks;
        String userId= CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
        tasks = UploadManager.getInstance().query(
                null,
                "tag like ? and " +
                        "status not in(?,?) ",
                new String[]{
                        userId+"_"+tag+"_%",
                        "4",
                        "6"
                },
                null,
                null,
                "date DESC",
                null);
        return tasks;
    }

    //获得失败的任务
    public static List<com.lzy.okgo.model.Progress> listFailedTasksByTag(String tag) {
        String userId= CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
        List<com.lzy.okgo.model.Progress> tasks = UploadManager.getInstance().query(
                null,
                "tag like ? and " +
                        "status = ? ",
                new String[]{
                        userId+"_"+tag+"_%",
                        "4"
                },
                null,
                null,
                "date DESC",
                null);
        return tasks;
    }

    //获得完成的任务
    public static List<com.lzy.okgo.model.Progress> listFinishedTasksByTag(String tag) {
        String userId= CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
        List<com.lzy.okgo.model.Progress> tasks = UploadManager.getInstance().query(
                null,
                "tag like ? and " +
                        "status = ?",
                new String[]{
                        userId+"_"+tag+"_%",
                        "6"
                },
                null,
                null,

                "date DESC",
                null);
        return tasks;
    }

    /**
     * Returns the newest of this user's tasks under the tag whose url equals the argument exactly,
     * or null when none matches; the argument must be in the same form the task saved.
     */
    public static com.lzy.okgo.model.Progress findTaskByUrl(String url, String tag){
        String userId= CommonConfigBiz.getInstance().getStringCommonConfig("user_id");
        List<com.lzy.okgo.model.Progress> tasks = UploadManager.getInstance().query(
                null,
                "tag like ? and " +
                        "url = ?",
                new String[]{
                        userId+"_"+tag+"_%",
                        url
                },
                null,
                null,

                "date DESC",
                null);
        if(tasks.size()>0){
            return tasks.get(0);
        }else{
            return null;
        }
    }

}
