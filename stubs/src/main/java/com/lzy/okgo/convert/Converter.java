// Stand-in for OkGo 3.x (com.lzy.okgo): only the members the app calls.
package com.lzy.okgo.convert;

/**
 * Turns the HTTP response into the result type.
 */
public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
