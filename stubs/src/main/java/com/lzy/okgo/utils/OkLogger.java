// Stand-in for OkGo 3.x (com.lzy.okgo): only the members the app calls.
package com.lzy.okgo.utils;

import android.util.Log;

/**
 * The library's log, tag "OkGo".
 */
public class OkLogger {

    /**
     * Every call logs here, unlike OkGo's own OkLogger, which logs nothing once debug(false) has
     * turned logging off.
     */
    private static final String TAG = "OkGo";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void printStackTrace(Throwable t) {
        if (t != null) Log.w(TAG, t);
    }
}
