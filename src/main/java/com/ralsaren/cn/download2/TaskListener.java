/*
 * Callbacks for task lifecycle events, each receiving the task's Progress record; onSuccess also
 * gets a typed result.
 */
package com.ralsaren.cn.download2;

public interface TaskListener<T> {
    void onStart(com.lzy.okgo.model.Progress task);

    void onSuccess(T response, com.lzy.okgo.model.Progress task);

    void onError(com.lzy.okgo.model.Progress task);

    void onFinish(com.lzy.okgo.model.Progress task);

    void onProgress(com.lzy.okgo.model.Progress task);

    void onRemove(com.lzy.okgo.model.Progress task);
}
