// Stand-in for OkSocket 4.x (com.xuhao.didi): only the members the app calls.
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.connection.AbsReconnectionManager;
import com.xuhao.didi.socket.client.sdk.client.connection.DefaultReconnectManager;

import java.nio.ByteOrder;

/**
 * The settings of one connection: timeouts, byte orders, heartbeat, frame protocol, reconnection
 * and the thread the events are delivered on.
 */
public class OkSocketOptions {

    /**
     * Decides on which thread an event runs (the default: the main thread).
     */
    public abstract static class ThreadModeToken {
        public abstract void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable);
    }

    private int mConnectTimeoutSecond = 3;
    private ByteOrder mReadByteOrder = ByteOrder.BIG_ENDIAN;
    private ByteOrder mWriteByteOrder = ByteOrder.BIG_ENDIAN;
    private long mPulseFrequency = 5 * 1000;
    private int mPulseFeedLoseTimes = 5;
    private IReaderProtocol mReaderProtocol;
    private AbsReconnectionManager mReconnectionManager;
    private ThreadModeToken mCallbackThreadModeToken;

    private OkSocketOptions() {
    }

    public static OkSocketOptions getDefault() {
        // getDefault() leaves the reader protocol null, unlike the library, whose getDefault()
        // installs its default normal reader protocol; options made here have no frame protocol
        // until setReaderProtocol() is called.
        OkSocketOptions options = new OkSocketOptions();
        options.mReconnectionManager = new DefaultReconnectManager();
        return options;
    }

    public int getConnectTimeoutSecond() {
        return mConnectTimeoutSecond;
    }

    public ByteOrder getReadByteOrder() {
        return mReadByteOrder;
    }

    public ByteOrder getWriteByteOrder() {
        return mWriteByteOrder;
    }

    public long getPulseFrequency() {
        return mPulseFrequency;
    }

    public int getPulseFeedLoseTimes() {
        return mPulseFeedLoseTimes;
    }

    public IReaderProtocol getReaderProtocol() {
        return mReaderProtocol;
    }

    public AbsReconnectionManager getReconnectionManager() {
        return mReconnectionManager;
    }

    public ThreadModeToken getCallbackThreadModeToken() {
        return mCallbackThreadModeToken;
    }

    public static class Builder {

        private final OkSocketOptions mOptions;

        public Builder() {
            mOptions = getDefault();
        }

        public Builder setConnectTimeoutSecond(int connectTimeoutSecond) {
            mOptions.mConnectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        public Builder setReadByteOrder(ByteOrder readByteOrder) {
            mOptions.mReadByteOrder = readByteOrder;
            return this;
        }

        public Builder setWriteByteOrder(ByteOrder writeByteOrder) {
            mOptions.mWriteByteOrder = writeByteOrder;
            return this;
        }

        public Builder setPulseFrequency(long pulseFrequency) {
            mOptions.mPulseFrequency = pulseFrequency;
            return this;
        }

        /** Beats sent without a feed() before the connection counts as dead; -1 never. */
        public Builder setPulseFeedLoseTimes(int pulseFeedLoseTimes) {
            mOptions.mPulseFeedLoseTimes = pulseFeedLoseTimes;
            return this;
        }

        public Builder setReaderProtocol(IReaderProtocol readerProtocol) {
            mOptions.mReaderProtocol = readerProtocol;
            return this;
        }

        public Builder setReconnectionManager(AbsReconnectionManager reconnectionManager) {
            mOptions.mReconnectionManager = reconnectionManager;
            return this;
        }

        public Builder setCallbackThreadModeToken(ThreadModeToken threadModeToken) {
            mOptions.mCallbackThreadModeToken = threadModeToken;
            return this;
        }

        public OkSocketOptions build() {
            return mOptions;
        }
    }
}
