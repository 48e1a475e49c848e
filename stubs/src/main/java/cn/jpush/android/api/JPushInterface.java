// Stand-in for the JPush Android SDK (cn.jpush.android): only the members the app calls. No push service runs.
package cn.jpush.android.api;

import android.content.Context;

/**
 * The push SDK's entry point. Without the push service the device has no registration id.
 */
public class JPushInterface {

    /** The device's push registration id; empty until the device has registered (never, here). */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
