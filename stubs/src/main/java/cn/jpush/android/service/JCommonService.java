// Stand-in for the JPush Android SDK (cn.jpush.android): only the members the app calls. No push service runs.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's long-lived service; here it binds to nothing.
 */
public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
