/*
 * Posts messages to a main-looper Handler that holds its callback only through a WeakReference.
 * The strong reference is kept by the WeakHandler itself. Once the WeakHandler is unreachable the
 * callback can be collected, and messages still queued are then dropped instead of delivered.
 */
package com.ralsaren.cn.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程Handler：消息队列只弱引用回调，回调由本对象的持有者决定存活，避免泄漏持有者
 */
public class WeakHandler {

    /**
     * The strong reference lives here, so the callback stays alive exactly as long as this object.
     */
    private final Handler.Callback callback;
    private final ExecHandler handler;

    public WeakHandler(Handler.Callback callback) {
        this.callback = callback;
        this.handler = new ExecHandler(new WeakReference<>(callback));
    }

    public final boolean sendMessage(Message message) {
        return handler.sendMessage(message);
    }

    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> callback;

        ExecHandler(WeakReference<Handler.Callback> callback) {
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the callback has been collected; the message is then ignored.
            Handler.Callback target = callback.get();
            if (target != null) {
                target.handleMessage(msg);
            }
        }
    }
}
