/*
 * ThreadPoolExecutor that reports when it has gone idle. After each task, if that task was the
 * last one running and the queue is empty, every listener added through addOnAllTaskEndListener
 * gets onAllTaskEnd on the main thread. Registration and notification share the lock on the list.
 * The notification works on a copy, so a listener may remove itself during its callback.
 */
package com.ralsaren.cn.download2.pool;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool of the upload and download queues. When a task ends and nothing is running or
 * waiting any more, the registered listeners are told on the main thread.
 */
public class TransferThreadPool extends ThreadPoolExecutor {

    private final List<OnAllTaskEndListener> allTaskEndListenerList = new ArrayList<>();
    private Handler innerHandler;

    public TransferThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                              BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                              RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        innerHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        // Runs on the worker thread that executed r, so listeners are reached by posting to
        // innerHandler rather than being called here.
        super.afterExecute(r, t);
        // The finishing task still counts as active here, hence <= 1.
        if (getActiveCount() <= 1 && getQueue().size() == 0) {
            // The idle check happens on the worker, but the callback runs later. By then new tasks
            // may already be queued.
            innerHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<OnAllTaskEndListener> listeners;
                    synchronized (allTaskEndListenerList) {
                        listeners = new ArrayList<>(allTaskEndListenerList);
                    }
                    for (OnAllTaskEndListener listener : listeners) {
                        listener.onAllTaskEnd();
                    }
                }
            });
        }
    }

    public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
        synchronized (allTaskEndListenerList) {
            allTaskEndListenerList.add(listener);
        }
    }

    public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
        synchronized (allTaskEndListenerList) {
            allTaskEndListenerList.remove(listener);
        }
    }

    public interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }
}
