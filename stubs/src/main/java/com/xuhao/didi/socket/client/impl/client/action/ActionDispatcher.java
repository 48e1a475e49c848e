// Stand-in for OkSocket 4.x (com.xuhao.didi): only the members the app calls.
package com.xuhao.didi.socket.client.impl.client.action;

/**
 * Hands socket events to the registered listeners.
 */
public class ActionDispatcher {

    /**
     * One event delivery; a ThreadModeToken decides on which thread it runs.
     */
    public abstract static class ActionRunnable implements Runnable {
    }
}
