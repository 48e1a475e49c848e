/*
 * Hooks a caller can invoke before a task runs, after it runs and when it fails.
 */
package com.base.library.main.mvp.presenter.callBack;

public interface RunningStateCallBack {
    void onRunningBefore();

    void onRunningAfter();

    void onRunningError(Throwable throwable);
}
