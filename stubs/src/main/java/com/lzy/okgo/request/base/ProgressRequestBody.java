// Stand-in for OkGo 3.x (com.lzy.okgo): only the members the app calls.
package com.lzy.okgo.request.base;

import android.os.SystemClock;

import com.lzy.okgo.model.Progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * A request body that reports the bytes written (size, fraction, speed) to an UploadInterceptor,
 * at most every 300 ms and at the end.
 */
public class ProgressRequestBody<T> extends RequestBody {

    /**
     * Told of the upload progress.
     */
    public interface UploadInterceptor {
        void uploadProgress(Progress progress);
    }

    private static final long REFRESH_TIME = 300;

    private final RequestBody requestBody;
    private final UploadInterceptor interceptor;

    public ProgressRequestBody(RequestBody requestBody, UploadInterceptor interceptor) {
        this.requestBody = requestBody;
        this.interceptor = interceptor;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() {
        try {
            return requestBody.contentLength();
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        requestBody.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    private final class CountingSink extends ForwardingSink {

        private final Progress progress;
        private long lastSpeedTime = SystemClock.elapsedRealtime();
        private long lastSpeedBytes = 0;

        CountingSink(Sink delegate) {
            super(delegate);
            progress = new Progress();
            progress.totalSize = contentLength();
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            progress.currentSize += byteCount;
            progress.fraction = progress.totalSize > 0 ? progress.currentSize * 1.0f / progress.totalSize : 0;
            long now = SystemClock.elapsedRealtime();
            boolean done = progress.totalSize > 0 && progress.currentSize >= progress.totalSize;
            if (now - lastSpeedTime >= REFRESH_TIME || done) {
                long interval = Math.max(1, now - lastSpeedTime);
                progress.speed = (progress.currentSize - lastSpeedBytes) * 1000 / interval;
                lastSpeedTime = now;
                lastSpeedBytes = progress.currentSize;
                progress.lastRefreshTime = System.currentTimeMillis();
                if (interceptor != null) interceptor.uploadProgress(progress);
            }
        }
    }
}
