// Stand-in for JsBridge (com.github.lzyzsd.jsbridge): only the members the app calls.
package com.github.lzyzsd.jsbridge;

/**
 * Receives the answer to a message.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
