// Stand-in for OkSocket 4.x (com.xuhao.didi): only the members the app calls.
package com.xuhao.didi.socket.client.sdk.client;

import java.io.Serializable;

/**
 * The host and port to connect to.
 */
public final class ConnectionInfo implements Serializable, Cloneable {

    private final String mIp;
    private final int mPort;

    public ConnectionInfo(String ip, int port) {
        mIp = ip;
        mPort = port;
    }

    public String getIp() {
        return mIp;
    }

    public int getPort() {
        return mPort;
    }

    @Override
    public ConnectionInfo clone() {
        return new ConnectionInfo(mIp, mPort);
    }

    @Override
    public String toString() {
        return mIp + ":" + mPort;
    }
}
