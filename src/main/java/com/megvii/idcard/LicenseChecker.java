/*
 * Implements AuthListener by delegating to the IDCardDetect native methods and tagging calls with
 * a fixed version string. setLicence reports the expiry time in milliseconds, or 0 when the
 * licence is rejected or already expired.
 */
package com.megvii.idcard;

import android.content.Context;

import com.megvii.auth.AuthListener;
import com.megvii.sdk.jni.IDCardDetect;

public class LicenseChecker implements AuthListener {
    private static final String VERSION = "MegIDCardQuality 1.4.0A";

    public LicenseChecker(Context context) {

    }

    @Override
    public String getContext(String uuid) {
        // Locks on the class, so getContext calls from any instance run one at a time.
        synchronized (LicenseChecker.class) {
            return IDCardDetect.nativeGetContext(uuid, VERSION);
        }
    }

    @Override
    public long setLicence(String licence) {
        if (IDCardDetect.nativeSetLicence(licence)) {
            return getExpireTime();
        }
        return 0L;
    }

    public long getExpireTime() {
        // The native value is in seconds and is scaled to milliseconds, e.g. 1700000000 becomes
        // 1700000000000; any time already past returns 0.
        long expireTime = IDCardDetect.nativeGetExpireTime(VERSION) * 1000L;
        return System.currentTimeMillis() > expireTime ? 0L : expireTime;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }
}
