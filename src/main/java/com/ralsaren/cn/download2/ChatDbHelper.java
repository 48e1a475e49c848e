package com.ralsaren.cn.download2;

import android.os.Environment;

import com.ralsaren.cn.download3.DownloadExecutorProvider;
import com.ralsaren.cn.download3.DownloadTask;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.lzy.okgo.convert.FileConvert;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Process-wide registry of download tasks keyed by tag, the download folder and the pool the
 * tasks run on. Task state is stored by each task through DownloadManager (SQLite).
 */
public class ChatDbHelper {

    private static volatile ChatDbHelper instance;

    private String folder;
    private final DownloadExecutorProvider threadPool = new DownloadExecutorProvider();
    /**
     * Insertion order is kept, so startAll and pauseAll walk tasks in the order they were
     * registered. All access is guarded by synchronizing on this map.
     */
    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<>();

    public static ChatDbHelper getInstance() {
        if (instance == null) {
            synchronized (ChatDbHelper.class) {
                if (instance == null) instance = new ChatDbHelper();
            }
        }
        return instance;
    }

    private ChatDbHelper() {
        // The folder is fixed when getInstance is first used and is created right away.
        folder = Environment.getExternalStorageDirectory() + FileConvert.DM_TARGET_FOLDER;
        com.lzy.okgo.utils.IOUtils.createFolder(folder);
    }

    /** The existing task of the tag, or a new one for the request. */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        Map<String, DownloadTask> taskMap = getInstance().taskMap;
        synchronized (taskMap) {
            // If the tag is already registered, the given request is ignored and the existing task
            // is returned.
            DownloadTask task = taskMap.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request);
                taskMap.put(tag, task);
            }
            return task;
        }
    }

    /** The registered task of the stored record's tag, or a new one made from the record. */
    public static DownloadTask restore(Progress progress) {
        Map<String, DownloadTask> taskMap = getInstance().taskMap;
        synchronized (taskMap) {
            // A task already in memory wins over the stored record, so its live state and
            // listeners survive.
            DownloadTask task = taskMap.get(progress.tag);
            if (task == null) {
                task = new DownloadTask(progress);
                taskMap.put(progress.tag, task);
            }
            return task;
        }
    }

    /**
     * One task per record, in list order; records that share a tag map to the same task.
     */
    public static List<DownloadTask> restore(List<Progress> progressList) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (Progress progress : progressList) {
            tasks.add(restore(progress));
        }
        return tasks;
    }

    public String getFolder() {
        return folder;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool.getExecutor();
    }

    public DownloadTask getTask(String tag) {
        synchronized (taskMap) {
            return taskMap.get(tag);
        }
    }

    public DownloadTask removeTask(String tag) {
        synchronized (taskMap) {
            return taskMap.remove(tag);
        }
    }

    private List<DownloadTask> tasks() {
        synchronized (taskMap) {
            // Callers work on a copy, so pause() or cancel(), which can remove entries, never run
            // while the map is being iterated or is locked.
            return new ArrayList<>(taskMap.values());
        }
    }

    public void startAll() {
        for (DownloadTask task : tasks()) {
            // start() itself also skips waiting and running tasks.
            if (task.progress.status != Progress.FINISH) task.start();
        }
    }

    public void pauseAll() {
        for (DownloadTask task : tasks()) {
            task.pause();
        }
    }

    /** Network back (on Wi-Fi, or mobile data allowed): unfinished downloads go on. */
    public void startSync() {
        startAll();
    }

    /** Network lost or not allowed: running downloads pause. */
    public void stopSync() {
        pauseAll();
    }

    /** Pauses the current user's tasks of one module (tags are "<user_id>_<module>_..."). */
    public void pauseModule(String module) {
        String prefix = CommonConfigBiz.getInstance().getStringCommonConfig("user_id") + "_" + module + "_";
        for (DownloadTask task : tasks()) {
            // Tasks with a null tag or without the prefix are left alone.
            if (task.progress.tag != null && task.progress.tag.startsWith(prefix)) task.pause();
        }
    }

    /** Pauses and forgets every task and deletes the stored records; files stay on disk. */
    public void clear() {
        // Tasks are paused before being forgotten, since nothing can reach them to pause once the
        // map is cleared.
        for (DownloadTask task : tasks()) {
            task.pause();
        }
        synchronized (taskMap) {
            taskMap.clear();
        }
        DownloadManager.getInstance().clear();
    }
}
