// Stand-in for ZLog (com.zhangke.zlog): only the members the app calls.
package com.zhangke.zlog;

import android.util.Log;

/**
 * A log that writes to logcat.
 */
public class ZLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
