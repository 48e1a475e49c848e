// Stand-in for JsBridge (com.github.lzyzsd.jsbridge): only the members the app calls.
package com.github.lzyzsd.jsbridge;

/**
 * Answers every message the page sends without a handler name.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
