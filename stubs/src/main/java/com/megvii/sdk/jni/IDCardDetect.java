// Stand-in for the Megvii IDCard quality SDK's native licence calls (com.megvii.sdk.jni): only the
// members the app calls. There is no native library here: no licence is ever accepted.
package com.megvii.sdk.jni;

public class IDCardDetect {

    /** The licence request context; without the native library it carries only the uuid and version. */
    public static String nativeGetContext(String uuid, String version) {
        return uuid + ";" + version;
    }

    /** False: the licence is not accepted. */
    public static boolean nativeSetLicence(String licence) {
        return false;
    }

    /** 0 seconds: no licence, so it has expired. */
    public static long nativeGetExpireTime(String version) {
        return 0L;
    }
}
