package com.ralsaren.cn.download2.pool;

/**
 * Wraps a runnable with a priority and a creation sequence number, so the pool's queue can run
 * higher priorities first and equal priorities in the order they were submitted.
 */
public class PriorityTask implements Runnable {

    private static long sequence = 0;

    public final int priority;
    public final long serial;
    private final Runnable runnable;

    public PriorityTask(int priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
        // The class lock gives each task a distinct serial even when tasks are created on several
        // threads; two equal-priority tasks with serials 5 and 6 run 5 first.
        synchronized (PriorityTask.class) {
            this.serial = sequence++;
        }
    }

    @Override
    public void run() {
        runnable.run();
    }
}
