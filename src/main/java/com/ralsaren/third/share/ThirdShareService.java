package com.ralsaren.third.share;

import android.app.Activity;

/**
 * Stand-in for the QQ and WeChat share services, which are not rebuilt here.
 * It sends nothing anywhere and answers that nothing was shared.
 */
public final class ThirdShareService {

    private ThirdShareService() {
    }

    /**
     * Always returns false, so ShareUtil always shows its failure toast.
     */
    public static boolean share(Activity activity, ShareInfo info) {
        return false;
    }
}
