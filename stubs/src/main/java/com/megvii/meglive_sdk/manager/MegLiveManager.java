// Stand-in for the Megvii MegLive SDK (com.megvii.meglive_sdk.manager): only the members the app
// calls. There is no liveness SDK (camera, models, licence) here, so preparing always fails and no
// detection ever passes.
package com.megvii.meglive_sdk.manager;

import android.content.Context;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {

    /** Error code given for every request: the SDK is not available (1000 would be success). */
    public static final int SDK_NOT_AVAILABLE = -1;

    private static final String MESSAGE = "MegLive SDK not available";

    private static final MegLiveManager instance = new MegLiveManager();

    private int verticalDetectionType;

    private MegLiveManager() {
    }

    public static MegLiveManager getInstance() {
        return instance;
    }

    public void preDetect(Context context, String bizToken, String language, String host, PreCallback callback) {
        if (callback != null) {
            callback.onPreFinish(bizToken, SDK_NOT_AVAILABLE, MESSAGE);
        }
    }

    public void setVerticalDetectionType(int type) {
        verticalDetectionType = type;
    }

    public void startDetect(DetectCallback callback) {
        if (callback != null) {
            callback.onDetectFinish(null, SDK_NOT_AVAILABLE, MESSAGE, null);
        }
    }
}
