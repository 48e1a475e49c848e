/*
 * Builds one TransferThreadPool per provider on the first getExecutor call and returns that same
 * pool on every later call.
 */
package com.ralsaren.cn.download3;

import com.ralsaren.cn.download2.pool.PriorityTaskQueue;
import com.ralsaren.cn.download2.pool.TransferThreadPool;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadExecutorProvider {

    private static final TimeUnit keepAliveUnit = TimeUnit.HOURS;
    private TransferThreadPool executor;
    //核心线程数量
    private int poolSize = 3;

    public TransferThreadPool getExecutor() {
        if (executor == null) {
            synchronized (DownloadExecutorProvider.class) {
                if (executor == null) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from each building a pool; the pool gets 3, 5, one hour, a PriorityTaskQueue
                    // and AbortPolicy.
                    executor = new TransferThreadPool(poolSize, 5, 1L, keepAliveUnit,
                            new PriorityTaskQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                }
            }
        }
        return executor;
    }

}
