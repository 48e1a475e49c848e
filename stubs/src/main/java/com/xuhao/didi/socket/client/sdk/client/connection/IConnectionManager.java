// Stand-in for OkSocket 4.x (com.xuhao.didi): only the members the app calls.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.impl.client.PulseManager;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.ISocketActionListener;

/**
 * One TCP connection: connect, send frames, read frames, heartbeat, disconnect.
 */
public interface IConnectionManager {

    IConnectionManager option(OkSocketOptions options);

    OkSocketOptions getOption();

    ConnectionInfo getConnectionInfo();

    IConnectionManager registerReceiver(ISocketActionListener listener);

    IConnectionManager unRegisterReceiver(ISocketActionListener listener);

    boolean isConnect();

    void connect();

    void disconnect();

    void disconnect(Exception e);

    IConnectionManager send(ISendable sendable);

    PulseManager getPulseManager();
}
