// Stand-in for OkSocket 4.x (com.xuhao.didi): only the members the app calls.
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.socket.client.impl.client.ConnectionManagerImpl;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

/**
 * Entry point: a connection manager for a host and port.
 */
public class OkSocket {

    /**
     * Makes a new manager on every call, while OkSocket hands back the one it keeps for that
     * ConnectionInfo.
     */
    public static IConnectionManager open(ConnectionInfo connectInfo) {
        return new ConnectionManagerImpl(connectInfo, OkSocketOptions.getDefault());
    }

    public static IConnectionManager open(String ip, int port) {
        return open(new ConnectionInfo(ip, port));
    }

    public static IConnectionManager open(ConnectionInfo connectInfo, OkSocketOptions options) {
        return new ConnectionManagerImpl(connectInfo, options);
    }
}
