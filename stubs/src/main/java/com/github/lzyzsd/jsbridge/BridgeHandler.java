// Stand-in for JsBridge (com.github.lzyzsd.jsbridge): only the members the app calls.
package com.github.lzyzsd.jsbridge;

/**
 * Handles a message from the page and answers through function.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
