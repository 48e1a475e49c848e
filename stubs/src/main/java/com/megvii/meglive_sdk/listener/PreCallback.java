// Stand-in for the Megvii MegLive SDK (com.megvii.meglive_sdk.listener): only the members the app uses.
package com.megvii.meglive_sdk.listener;

/**
 * Told when the liveness detection has been prepared; 1000 means ready.
 */
public interface PreCallback {

    void onPreFinish(String token, int errorCode, String errorMessage);
}
