/*
 * Lazily builds one TransferThreadPool per holder, with 3 core threads and at most 5, a one-hour
 * keep-alive, a PriorityTaskQueue for ordering and an abort policy for rejected work.
 */
package com.ralsaren.cn.transfer;

import com.ralsaren.cn.download2.pool.PriorityTaskQueue;
import com.ralsaren.cn.download2.pool.TransferThreadPool;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadExecutorHolder {

    private int poolSize=3;
    private TransferThreadPool executor;
    private static final TimeUnit keepAliveUnit = TimeUnit.HOURS;

    public TransferThreadPool getExecutor() {
        // Double-checked creation: the second null test inside the lock stops two threads that
        // both saw null from each building a pool.
        if (executor == null) {
            synchronized (UploadExecutorHolder.class) {
                if (executor == null) {
                    executor = new TransferThreadPool(
                            poolSize,
                            5,
                            1L,
                            keepAliveUnit,
                            new PriorityTaskQueue<Runnable>(), Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy());
                }
            }
        }
        return executor;
    }
}
