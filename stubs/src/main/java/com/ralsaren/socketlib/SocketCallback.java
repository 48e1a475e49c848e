// Stand-in for the game control socket library (com.ralsaren.socketlib): only the members the app calls.
package com.ralsaren.socketlib;

/**
 * What SocketService reports to its registered client.
 */
public interface SocketCallback {

    /** A message (text) arrived from the game machine. */
    void onMessageShown(String message);

    /** The connection could not be made. */
    void onLoadFailed(Throwable e);

    /** A packet could not be sent. */
    void onRequestFailed(Throwable e);

    /** The connection is up: loading is over. */
    void onStopLoading();

    /** The game machine closed the connection: the client should disconnect. */
    void disconnectSocket();
}
