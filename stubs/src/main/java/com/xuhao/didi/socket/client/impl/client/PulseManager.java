// Stand-in for OkSocket 4.x (com.xuhao.didi): only the members the app calls.
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends the heartbeat frame every pulse frequency ms once pulse() is called. Each beat not
 * answered by feed() counts as lost; more losses than the options allow (unless -1) drop the
 * connection.
 */
public class PulseManager {

    private final IConnectionManager mManager;
    private volatile IPulseSendable mSendable;
    private volatile int mLoseTimes = 0;
    private Timer mTimer;

    public PulseManager(IConnectionManager manager) {
        mManager = manager;
    }

    public synchronized PulseManager setPulseSendable(IPulseSendable sendable) {
        mSendable = sendable;
        return this;
    }

    public IPulseSendable getPulseSendable() {
        return mSendable;
    }

    /** Starts (or restarts) the heartbeat. */
    public synchronized void pulse() {
        dead();
        OkSocketOptions options = mManager.getOption();
        long frequency = Math.max(1000, options.getPulseFrequency());
        mTimer = new Timer("OkSocket-pulse", true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                beat();
            }
        }, frequency, frequency);
    }

    /** Sends one heartbeat now. */
    public void trigger() {
        IPulseSendable sendable = mSendable;
        if (sendable != null && mManager.isConnect()) {
            mManager.send(sendable);
        }
    }

    /** The server answered: the lost count starts again. */
    public void feed() {
        mLoseTimes = 0;
    }

    /** Stops the heartbeat. */
    public synchronized void dead() {
        mLoseTimes = 0;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void beat() {
        int allowed = mManager.getOption().getPulseFeedLoseTimes();
        if (allowed != -1 && mLoseTimes >= allowed) {
            dead();
            // Drops with a plain RuntimeException; OkSocket raises its own DogDeadException here,
            // so code that checks for that type will not match.
            mManager.disconnect(new RuntimeException("heartbeat lost " + mLoseTimes + " times"));
            return;
        }
        mLoseTimes++;
        trigger();
    }
}
