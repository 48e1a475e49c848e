// Stand-in for OkSocket 4.x (com.xuhao.didi): only the members the app calls.
package com.xuhao.didi.socket.client.sdk.client.connection;

import android.os.Handler;
import android.os.Looper;

/**
 * Connects again after a drop caused by an error or a failed connect: after 10 s, then 20 s, …,
 * and gives up after 12 failed attempts in a row. A disconnect the code asked for is left alone.
 */
public class DefaultReconnectManager extends AbsReconnectionManager {

    private static final int MAX_CONNECTION_FAILED_TIMES = 12;
    private static final long BASE_DELAY = 10 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mFailedTimes = 0;

    private final Runnable mReconnect = new Runnable() {
        @Override
        public void run() {
            IConnectionManager manager = mConnectionManager;
            if (manager != null && !manager.isConnect()) {
                manager.connect();
            }
        }
    };

    @Override
    public void onSocketDisconnection(Exception e) {
        if (e != null) {
            schedule();
        }
    }

    @Override
    public void onSocketConnectionFailed(Exception e) {
        mFailedTimes++;
        if (mFailedTimes <= MAX_CONNECTION_FAILED_TIMES) {
            schedule();
        }
    }

    @Override
    public void onSocketConnectionSuccess() {
        mFailedTimes = 0;
        mHandler.removeCallbacks(mReconnect);
    }

    @Override
    public void detach() {
        mHandler.removeCallbacks(mReconnect);
        super.detach();
    }

    private void schedule() {
        mHandler.removeCallbacks(mReconnect);
        mHandler.postDelayed(mReconnect, BASE_DELAY * Math.max(1, mFailedTimes));
    }
}
