/*
 * Callbacks for initParams uploads: start, progress, finish, then success with the server URL or
 * failure.
 */
package com.ralsaren.cn.sequel;

public interface UploadResultListener {

    void onStart();

    void onFinish();

    void onProgress(String fileName, long uploaded);

    void onSuccess(String fileName, String url);

    void onFailed(int code, String msg);
}
