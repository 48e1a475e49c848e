/*
 * Downloads one file and can resume it. ChatDbHelper creates and registers the task, save stores
 * its Progress record through DownloadManager, and only then may start queue it on ChatDbHelper's
 * pool wrapped in a PriorityTask. run, on a pool thread, streams the response into the file,
 * writes each state change back to the record and posts listener callbacks to the main thread.
 * pause, cancel, restart and remove run on the caller's thread and work by changing
 * progress.status; the read loop checks the status between reads.
 */
package com.ralsaren.cn.download3;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralsaren.cn.download2.ChatDbHelper;
import com.ralsaren.cn.download2.pool.PriorityTask;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * One file download: the state lives in progress and is stored through DownloadManager (SQLite),
 * listeners keyed by their target are told on the main thread. A paused task resumes from the
 * bytes already on disk with a Range request.
 */
public class DownloadTask implements Runnable {

    public Progress progress;
    /**
     * Keyed by listener.target, so registering a second listener with the same target replaces the
     * first one.
     */
    public Map<Object, DownloadListenerBase> listeners = new HashMap<>();
    private ThreadPoolExecutor executor;
    /**
     * The wrapper last queued by start. The pool holds this wrapper, not the task itself, so pause
     * needs this exact object to remove it.
     */
    private PriorityTask priorityTask;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A new task starts with status NONE and totalSize -1 (unknown) in ChatDbHelper's folder.
     * fileName stays unset until fileName() is called.
     */
    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.folder = ChatDbHelper.getInstance().getFolder();
        progress.url = request.getBaseUrl();
        progress.status = Progress.NONE;
        progress.totalSize = -1;
        progress.request = request;
        progress.date = System.currentTimeMillis();
        executor = ChatDbHelper.getInstance().getThreadPool();
    }

    /**
     * Rebuilds a task from a stored record, keeping its status and currentSize so run can resume
     * from them.
     */
    public DownloadTask(Progress progress) {
        this.progress = progress;
        executor = ChatDbHelper.getInstance().getThreadPool();
    }

    /** Takes priority and extras from a prepared record. */
    public DownloadTask progress(Progress source) {
        // Copies only priority and the three extras; the tag, url and sizes are left as they are.
        progress.priority = source.priority;
        progress.extra1 = source.extra1;
        progress.extra2 = source.extra2;
        progress.extra3 = source.extra3;
        return this;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask totalSize(long totalSize) {
        progress.totalSize = totalSize;
        return this;
    }

    public DownloadTask register(DownloadListenerBase listener) {
        if (listener != null) listeners.put(listener.target, listener);
        return this;
    }

    public void unRegister(DownloadListenerBase listener) {
        listeners.remove(listener.target);
    }

    public void removeListener(DownloadListenerBase listener) {
        unRegister(listener);
    }

    public DownloadTask save() {
        // filePath is filled in only when both folder and fileName are set. The record is written
        // with replace in either case.
        if (!TextUtils.isEmpty(progress.folder) && !TextUtils.isEmpty(progress.fileName)) {
            progress.filePath = new File(progress.folder, progress.fileName).getAbsolutePath();
        }
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    /** Queues the task unless it is already waiting, running or finished. */
    public void start() {
        // Both the in-memory registry and the stored record must hold this tag. That is true only
        // for a task from ChatDbHelper.request or restore that has been saved.
        if (ChatDbHelper.getInstance().getTask(progress.tag) == null
                || DownloadManager.getInstance().get(progress.tag) == null) {
            throw new IllegalStateException("you must call DownloadTask#save() before DownloadTask#start()！");
        }
        // Repeated start calls do nothing while the task is queued or running. A finished task
        // must go through restart to download again.
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING
                || progress.status == Progress.FINISH) {
            return;
        }
        // WAITING is stored and reported before queuing, so the task shows as queued even while
        // every pool thread is busy.
        progress.status = Progress.WAITING;
        update();
        notifyProgress();
        priorityTask = new PriorityTask(progress.priority, this);
        executor.execute(priorityTask);
    }

    /** Drops the downloaded bytes and downloads again. */
    public void restart() {
        // Pausing first moves a running task out of LOADING so its read loop stops. Setting NONE
        // afterwards lets the start call below queue even a task that was FINISH.
        pause();
        if (progress.filePath != null) new File(progress.filePath).delete();
        progress.status = Progress.NONE;
        progress.currentSize = 0;
        progress.fraction = 0;
        progress.speed = 0;
        DownloadManager.getInstance().replace(progress);
        start();
    }

    /** Only a waiting or running task can pause. */
    public void pause() {
        // Removing the wrapper stops a task that is still queued. A task already running keeps its
        // thread until its loop sees the new status.
        if (priorityTask != null) executor.remove(priorityTask);
        // NONE, PAUSE, ERROR and FINISH tasks are left unchanged, so pausing a finished download
        // does not change its state.
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            progress.speed = 0;
            progress.status = Progress.PAUSE;
            update();
            notifyProgress();
        }
    }

    /** Stops the task and forgets it, keeping the downloaded file. */
    public void cancel() {
        pause();
        // The tag is dropped from the registry and the database, so a later ChatDbHelper.request
        // with it builds a fresh task.
        ChatDbHelper.getInstance().removeTask(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
    }

    /** Stops the task, forgets it and deletes its file. */
    public DownloadTask remove() {
        cancel();
        if (progress.filePath != null) new File(progress.filePath).delete();
        // The record is captured now and passed to the listeners. Listeners are cleared on the
        // main thread right after they are told, so no later callback reaches them.
        final Progress removed = progress;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListenerBase listener : listeners.values()) listener.onRemove(removed);
                listeners.clear();
            }
        });
        return this;
    }

    @Override
    public void run() {
        // A task paused after a worker already took it from the queue returns here without
        // touching the file.
        if (progress.status == Progress.PAUSE) return;
        File file = new File(progress.folder, progress.fileName);
        progress.filePath = file.getAbsolutePath();
        // Resumes only when the file size equals the stored byte count. For example, a stored
        // currentSize of 500 with a 480-byte file restarts from 0.
        long start = file.exists() ? file.length() : 0;
        if (start != progress.currentSize) start = 0;
        progress.currentSize = start;
        progress.status = Progress.LOADING;
        update();
        notifyStart();
        okhttp3.Response response = null;
        try {
            Request<?, ? extends Request> request = progress.request;
            // Any Range header from an earlier attempt is removed first, so a download from 0
            // sends no old offset.
            request.getHeaders().remove("Range");
            if (start > 0) request.headers("Range", "bytes=" + start + "-");
            response = request.getRawCall().execute();
            if (!response.isSuccessful() || response.body() == null) {
                throw new IllegalStateException("download failed, code " + response.code());
            }
            // A server that ignores Range answers with the whole file instead of 206. The offset
            // then drops to 0 and the file is truncated below rather than appended to.
            if (start > 0 && response.code() != 206) start = 0;
            long length = response.body().contentLength();
            // For a 206 the body holds only the remaining bytes, so the offset is added: 1000
            // bytes on disk plus a 4000-byte body gives 5000. A length of -1 means unknown and
            // keeps the old total.
            if (length >= 0) progress.totalSize = start + length;
            File folder = file.getParentFile();
            if (folder != null) folder.mkdirs();
            InputStream in = response.body().byteStream();
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                if (start == 0) out.setLength(0);
                out.seek(start);
                progress.currentSize = start;
                byte[] buffer = new byte[8192];
                long lastNotify = 0;
                long lastSize = start;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Another thread has paused or restarted the task. The loop returns without
                    // finishing, and the finally blocks close the file, the stream and the
                    // response.
                    if (progress.status != Progress.LOADING) return;
                    out.write(buffer, 0, read);
                    progress.currentSize += read;
                    long now = System.currentTimeMillis();
                    if (now - lastNotify >= 300) {
                        // Speed is bytes per second over the last interval, e.g. 150000 bytes in
                        // 300 ms gives 500000. On the first report there is no interval yet, so
                        // speed is left unchanged.
                        if (lastNotify > 0) progress.speed = (progress.currentSize - lastSize) * 1000 / (now - lastNotify);
                        lastNotify = now;
                        lastSize = progress.currentSize;
                        // The fraction is left as it was while the total is unknown or 0.
                        if (progress.totalSize > 0) progress.fraction = progress.currentSize * 1.0f / progress.totalSize;
                        update();
                        notifyProgress();
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // At the end of the stream the bytes written are the real size, which also replaces an
            // unknown total.
            progress.totalSize = progress.currentSize;
            progress.fraction = 1.0f;
            progress.speed = 0;
            progress.status = Progress.FINISH;
            update();
            notifyFinish(file);
        } catch (Throwable e) {
            // An error on a task no longer LOADING, such as one paused mid-read, is dropped
            // without changing its state.
            if (progress.status != Progress.LOADING) return;
            progress.speed = 0;
            progress.status = Progress.ERROR;
            update();
            notifyError();
        } finally {
            // The response is closed on every path, including the early returns after a pause.
            if (response != null) response.close();
        }
    }

    private void update() {
        DownloadManager.getInstance().update(progress);
    }

    private void notifyStart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Callbacks read the shared progress object when they run, so they may see newer
                // values than the ones that caused the post.
                for (DownloadListenerBase listener : listeners.values()) listener.onStart(progress);
            }
        });
    }

    private void notifyProgress() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListenerBase listener : listeners.values()) listener.onProgress(progress);
            }
        });
    }

    private void notifyError() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each listener gets a final onProgress before onError, so progress views also see
                // the ERROR status.
                for (DownloadListenerBase listener : listeners.values()) {
                    listener.onProgress(progress);
                    listener.onError(progress);
                }
            }
        });
    }

    private void notifyFinish(final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListenerBase listener : listeners.values()) {
                    listener.onProgress(progress);
                    listener.onSuccess(file, progress);
                    listener.onFinish(progress);
                }
            }
        });
    }
}
