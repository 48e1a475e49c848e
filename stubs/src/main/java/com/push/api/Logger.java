// Stand-in for the MPush client's logger interface (renamed copy of com.mpush.api, not on Maven Central): only the members the app implements.
package com.push.api;

/**
 * Logger the push client writes through.
 */
public interface Logger {

    void setEnabled(boolean enabled);

    void debug(String format, Object... args);

    void info(String format, Object... args);

    void warn(String format, Object... args);

    void error(Throwable e, String format, Object... args);
}
