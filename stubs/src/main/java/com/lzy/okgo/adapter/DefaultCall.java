// Stand-in for OkGo 3.x (com.lzy.okgo): only the members the app calls.
package com.lzy.okgo.adapter;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

/**
 * Runs the request with OkHttp. 404 and 5xx answers are errors; otherwise the converter makes
 * the body, and a converter failure is the error.
 */
public class DefaultCall<T> implements Call<T> {

    private final Request<T, ? extends Request> request;
    private volatile boolean canceled;
    private volatile boolean executed;
    private volatile okhttp3.Call rawCall;

    public DefaultCall(Request<T, ? extends Request> request) {
        this.request = request;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Response<T> execute() throws Exception {
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
        }
        rawCall = request.getRawCall();
        if (canceled) rawCall.cancel();
        okhttp3.Response rawResponse = null;
        try {
            rawResponse = rawCall.execute();
            int code = rawResponse.code();
            // This stub reports 404 and 5xx as a plain IOException, whereas OkGo uses its
            // HttpException; OkGo also applies the request's cache mode and retry count, which
            // this stub skips.
            if (code == 404 || code >= 500) {
                return Response.error(rawResponse, new IOException("network error! http response code is " + code));
            }
            Converter<?> converter = request.getConverter();
            T body = (T) converter.convertResponse(rawResponse);
            return Response.success(body, rawResponse);
        } catch (Throwable throwable) {
            return Response.error(rawResponse, throwable);
        }
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
        okhttp3.Call call = rawCall;
        if (call != null) call.cancel();
    }

    @Override
    public boolean isCanceled() {
        if (canceled) return true;
        okhttp3.Call call = rawCall;
        return call != null && call.isCanceled();
    }
}
