// Stand-in for the Megvii MegLive SDK (com.megvii.meglive_sdk.listener): only the members the app uses.
package com.megvii.meglive_sdk.listener;

/**
 * Told when the liveness detection has finished; 1000 means success and data carries the result.
 */
public interface DetectCallback {

    void onDetectFinish(String token, int errorCode, String errorMessage, String data);
}
