// Stand-in for OkSocket 4.x (com.xuhao.didi): only the members the app calls.
package com.xuhao.didi.socket.client.sdk.client.connection;

/**
 * Told when a connection drops or fails; decides whether and when to connect again.
 */
public abstract class AbsReconnectionManager {

    protected volatile IConnectionManager mConnectionManager;

    public void attach(IConnectionManager manager) {
        mConnectionManager = manager;
    }

    public void detach() {
        mConnectionManager = null;
    }

    /** The connection dropped; e is null for a disconnect the code asked for. */
    public abstract void onSocketDisconnection(Exception e);

    /** connect() failed. */
    public abstract void onSocketConnectionFailed(Exception e);

    /** connect() succeeded. */
    public abstract void onSocketConnectionSuccess();
}
