package com.ralsaren.cn.download2.pool;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Work queue of the transfer pools: PriorityTask entries are taken highest priority first, ties in
 * submission order; other runnables come after them.
 */
public class PriorityTaskQueue<E> extends PriorityBlockingQueue<E> {

    public PriorityTaskQueue() {
        super(11, new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                if (a instanceof PriorityTask && b instanceof PriorityTask) {
                    PriorityTask x = (PriorityTask) a;
                    PriorityTask y = (PriorityTask) b;
                    // Higher priority sorts first, so priority 2 comes before priority 1. Equal
                    // priorities fall back to serial, which is creation order.
                    if (x.priority != y.priority) return x.priority > y.priority ? -1 : 1;
                    return Long.compare(x.serial, y.serial);
                }
                // Plain runnables sort after PriorityTask entries; their order among themselves is
                // not defined.
                if (a instanceof PriorityTask) return -1;
                if (b instanceof PriorityTask) return 1;
                return 0;
            }
        });
    }
}
