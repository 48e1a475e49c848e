// Stand-in for the Megvii SDK's logger (com.megvii.apo.util): only the members the app calls.
package com.megvii.apo.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "megvii";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
