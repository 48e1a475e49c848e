// Stand-in for OkGo 3.x (com.lzy.okgo): only the members the app calls.
package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;

/**
 * One run of a request.
 */
public interface Call<T> {

    /** Runs the request on this thread and converts the answer. */
    Response<T> execute() throws Exception;

    boolean isExecuted();

    void cancel();

    boolean isCanceled();
}
