// Stand-in for the MPush client's constants (renamed copy of com.mpush, not on Maven Central): only the members the app reads.
package com.push.common;

import java.nio.charset.Charset;

/**
 * Shared constants of the push client.
 */
public final class Constants {

    public static final Charset UTF8 = Charset.forName("UTF-8");

    private Constants() {
    }
}
