/*
 * Adapts the push library's Logger interface to Android's Log and writes every level under the tag
 * MPUSH. Logging starts disabled, and while it is disabled each call returns before String.format
 * runs, so no message is formatted or written.
 */
package com.ralsaren.cn.push;

import android.util.Log;

import com.push.api.Logger;

public final class MPushLogger implements Logger {

    private boolean enabled = false;

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void debug(String s, Object... objects) {
        if (enabled) {
            Log.d("MPUSH", String.format(s, objects));
        }
    }

    @Override
    public void info(String s, Object... objects) {
        if (enabled) {
            Log.i("MPUSH", String.format(s, objects));
        }
    }

    @Override
    public void warn(String s, Object... objects) {
        if (enabled) {
            Log.w("MPUSH", String.format(s, objects));
        }
    }

    @Override
    public void error(Throwable throwable, String s, Object... objects) {
        if (enabled) {
            // The throwable is passed to Log.e separately, so its stack trace is logged after the
            // message.
            Log.e("MPUSH", String.format(s, objects), throwable);
        }
    }
}
