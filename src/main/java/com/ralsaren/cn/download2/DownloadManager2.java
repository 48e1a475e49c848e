/*
 * Keeps one process-wide registry of UploadTask objects keyed by tag and drives them as a group.
 * The singleton is built on first access: it loads the unfinished records from TaskRequestFactory,
 * resets some of their statuses, and writes them back through UploadManager before any task object
 * exists. The restore methods turn stored Progress records into registered tasks, reusing any task
 * already held under the same tag. The cancel, pause, start and resume methods act either on
 * records queried by tag or on the whole registry. taskMap is a plain LinkedHashMap shared by all
 * of these methods, and the getter hands it out directly.
 */
package com.ralsaren.cn.download2;

import com.ralsaren.cn.download2.pool.TransferThreadPool;
import com.ralsaren.cn.transfer.UploadExecutorHolder;
import com.ralsaren.cn.transfer.UploadTask;
import com.ralsaren.cn.transfer.TaskRequestFactory;
import com.lzy.okgo.db.UploadManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadManager2 {

    /**
     * Its executor is where the all-task-end listeners are added and removed.
     */
    private UploadExecutorHolder waitingQueue;

    /**
     * Only created and exposed by its getter here.
     */
    private UploadExecutorHolder finishedQueue;


    /**
     * Keyed by Progress.tag; insertion order is kept, so startAll and resumeAll visit tasks in the
     * order they were first registered.
     */
    private Map<String, UploadTask<?>> taskMap;

    //========================================单例处理==============================================
    public static DownloadManager2 getInstance() {
        return DownloadManager2.InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created once, on the first getInstance call, through JVM class
     * initialisation.
     */
    private static class InstanceHolder {
        private static final DownloadManager2 INSTANCE = new DownloadManager2();
    }

    //========================================实现代码==============================================
    private DownloadManager2() {

        waitingQueue = new UploadExecutorHolder();

        finishedQueue = new UploadExecutorHolder();

        taskMap = new LinkedHashMap<>();

        // Statuses are changed in place on these records, for example [1, 4, 0] becomes [0, 4, 0].
        List<com.lzy.okgo.model.Progress> tasks = TaskRequestFactory.listUnfinishedTasks();
        for (com.lzy.okgo.model.Progress task : tasks) {
            // 状态 1、2、3 的任务重置为 0
            if (task.status == 1
                    || task.status == 2
                    || task.status == 3) {
                task.status = 0;
            }


        }

        // The whole list is written back, including records whose status was left unchanged.
        UploadManager.getInstance().replace(tasks);

    }

    /**
     * If a task already exists for the tag it is returned, and the passed record is only used for
     * ensureConverter; T is chosen by the caller and is not checked against the stored task.
     */
    public static <T> UploadTask<T> restore(com.lzy.okgo.model.Progress task) {
        Map<String, UploadTask<?>> taskMap = DownloadManager2.getInstance().getTaskMap();

        @SuppressWarnings("unchecked")
        UploadTask<T> taskTemp = (UploadTask<T>) taskMap.get(task.tag);
        if (taskTemp == null) {
            taskTemp = new UploadTask<>(task);
            taskMap.put(task.tag, taskTemp);
        }

        // Runs even when an existing task is reused, so the passed record's request also gets a
        // converter.
        DownloadManager2.ensureConverter(task.request);

        return taskTemp;
    }

    /**
     * A null request is skipped.
     */
    private static void ensureConverter(com.lzy.okgo.request.base.Request request) {
        if (request == null) {
            return;
        }

        // 没有设置转换器时 getConverter 会抛出空指针,此时设置默认转换器
        try {
            request.getConverter();

        } catch (NullPointerException e) {
            // FileConvert becomes the default converter.
            request.converter(new com.lzy.okgo.convert.FileConvert());
        } catch (Exception e) {
            // Any other exception is printed and the request is left as it is.
            e.printStackTrace();
        }
    }

    /**
     * Same rules as restore(Progress); duplicate tags in the input yield the same instance twice in
     * the result.
     */
    public static List<UploadTask<?>> restore(List<com.lzy.okgo.model.Progress> tasks) {

        Map<String, UploadTask<?>> taskMap = DownloadManager2.getInstance().getTaskMap();

        List<UploadTask<?>> taskList = new ArrayList<>();

        // The result follows input order, and new tasks are registered in that same order.
        for (com.lzy.okgo.model.Progress task : tasks) {
            UploadTask<?> taskTemp;
            taskTemp = taskMap.get(task.tag);
            if (taskTemp == null) {
                taskTemp = new UploadTask<>(task);
                taskMap.put(task.tag, taskTemp);
            }

            DownloadManager2.ensureConverter(task.request);

            taskList.add(taskTemp);
        }

        return taskList;
    }


    /**
     * Pauses rather than removes: the tasks stay in taskMap, and restore registers any queried
     * record that was not already registered.
     */
    public void cancelByTag(String tag) {
        List<com.lzy.okgo.model.Progress> tasks = TaskRequestFactory.listActiveTasksByTag(tag);
        List<UploadTask<?>> uploadTaskList = restore(tasks);
        for (UploadTask uploadTask : uploadTaskList) {
            uploadTask.pause();
        }
    }

    /**
     * The two fixed tags are handled one after the other, each through its own query.
     */
    public void cancelDefaults() {
        cancelByTag("empty");
        cancelByTag("warehouse");
    }

    /**
     * Starts every registered non-null task whatever its status.
     */
    public void startAll() {
        Set<Map.Entry<String, UploadTask<?>>> uploadTaskSet = taskMap.entrySet();
        for (Map.Entry<String, UploadTask<?>> uploadTaskName : uploadTaskSet) {
            UploadTask<?> uploadTask = uploadTaskName.getValue();
            // taskMap is exposed through getTaskMap, so a null value is logged and skipped instead
            // of dereferenced.
            if (uploadTask == null) {
                com.lzy.okgo.utils.OkLogger.w("can't find task with tag = " + uploadTaskName.getKey());
                continue;
            }
            uploadTask.start();
        }
    }

    /**
     * Behaves the same as cancelByTag: it queries active records for the tag, restores them, and
     * pauses each one.
     */
    public void pauseModule(String tag) {
        List<com.lzy.okgo.model.Progress> tasks = TaskRequestFactory.listActiveTasksByTag(tag);
        List<UploadTask<?>> uploadTaskList = restore(tasks);
        for (UploadTask uploadTask : uploadTaskList) {
            uploadTask.pause();
        }
    }

    /**
     * Two passes, so status-2 tasks start after all others; for tags a(2), b(0), c(2), the start
     * order is b, a, c.
     */
    public void resumeAll() {

        Set<Map.Entry<String, UploadTask<?>>> uploadTaskSet;

        // 先处理状态不为 2 的任务,再处理状态为 2 的任务
        uploadTaskSet = taskMap.entrySet();
        for (Map.Entry<String, UploadTask<?>> uploadTaskName : uploadTaskSet) {
            UploadTask<?> uploadTask = uploadTaskName.getValue();
            if (uploadTask == null) {
                com.lzy.okgo.utils.OkLogger.w("can't find task with tag = " + uploadTaskName.getKey());
                continue;
            }
            if (uploadTask.progress.status != 2) {
                uploadTask.start();
            }
        }

        // Statuses are read again in the second pass rather than remembered from the first.
        uploadTaskSet = taskMap.entrySet();
        for (Map.Entry<String, UploadTask<?>> uploadTaskName : uploadTaskSet) {
            UploadTask<?> uploadTask = uploadTaskName.getValue();
            if (uploadTask == null) {
                com.lzy.okgo.utils.OkLogger.w("can't find task with tag = " + uploadTaskName.getKey());
                continue;
            }
            if (uploadTask.progress.status == 2) {
                uploadTask.start();
            }
        }
    }


    public UploadExecutorHolder getWaitingQueue() {
        return waitingQueue;
    }

    public UploadExecutorHolder getFinishedQueue() {
        return finishedQueue;
    }

    /**
     * Returns the live map, not a copy, so callers' changes alter the registry.
     */
    public Map<String, UploadTask<?>> getTaskMap() {
        return taskMap;
    }


    public UploadTask<?> getTask(String key) {
        return taskMap.get(key);
    }

    /**
     * Only unregisters the task; it is not paused.
     */
    public UploadTask<?> removeTask(String key) {
        return taskMap.remove(key);
    }


    /**
     * Listeners go on the waiting queue's executor only.
     */
    public void addOnAllTaskEndListener(TransferThreadPool.OnAllTaskEndListener listener) {
        waitingQueue.getExecutor().addOnAllTaskEndListener(listener);
    }

    public void removeOnAllTaskEndListener(TransferThreadPool.OnAllTaskEndListener listener) {
        waitingQueue.getExecutor().removeOnAllTaskEndListener(listener);
    }

    /**
     * The stored download record of url saved into folder (any folder when folder is null); null
     * when there is none.
     */
    public static com.lzy.okgo.model.Progress getProgress(String url, String folder) {
        com.lzy.okgo.db.DownloadManager dao = com.lzy.okgo.db.DownloadManager.getInstance();
        // With a null folder, the match is on the URL alone.
        if (folder == null) {
            return dao.queryOne(com.lzy.okgo.model.Progress.URL + "=?", new String[]{url});
        }
        return dao.queryOne(com.lzy.okgo.model.Progress.URL + "=? and " + com.lzy.okgo.model.Progress.FOLDER + "=?",
                new String[]{url, folder});
    }

    /**
     * Pauses every registered task and empties the registry (the previous user's tasks on logout).
     */
    public void clear() {
        // A copy of the values is iterated, so changes to taskMap made while pausing cannot
        // disturb the loop.
        for (UploadTask<?> uploadTask : new ArrayList<>(taskMap.values())) {
            if (uploadTask != null) {
                uploadTask.pause();
            }
        }
        // Only the in-memory registry is emptied; no stored record is touched here.
        taskMap.clear();
    }
}
