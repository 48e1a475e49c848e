// Stand-in for UMeng Share (com.umeng.socialize): only the members the app calls. Nothing is shared or reported.
package com.umeng.socialize.utils;

import android.content.Context;

/**
 * Device facts; context is the running application.
 */
public class DeviceConfig {

    public static Context context = currentApplication();

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
