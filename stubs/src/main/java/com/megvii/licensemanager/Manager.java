// Stand-in for the Megvii licence manager (com.megvii.licensemanager): only the members the app
// calls. There is no licence server here: no licence is ever handed to the registered listener.
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.auth.AuthListener;

public class Manager {

    private final Context context;
    private AuthListener listener;

    public Manager(Context context) {
        this.context = context;
    }

    public void registerLicenseManager(AuthListener listener) {
        this.listener = listener;
    }

    /** Asks the licence server for a licence for the given request context; none is available. */
    public void takeLicenseFromNetwork(String authContext) {
    }
}
