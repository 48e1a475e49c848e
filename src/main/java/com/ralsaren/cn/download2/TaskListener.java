package com.ralsaren.cn.download2;

/**
 * Per-task callbacks; only onSuccess carries the typed response.
 */
public interface TaskListener<T> {
    void onStart(com.lzy.okgo.i.d task);

    void onSuccess(T response, com.lzy.okgo.i.d task);

    void onError(com.lzy.okgo.i.d task);

    void onFinish(com.lzy.okgo.i.d task);

    void onProgress(com.lzy.okgo.i.d task);

    void onRemove(com.lzy.okgo.i.d task);
}
